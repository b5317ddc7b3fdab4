package events;

/**
 * Posted when the user says none of the offered phone numbers can be reached.
 */
public class CannotAccessNumbersEvent {
}
