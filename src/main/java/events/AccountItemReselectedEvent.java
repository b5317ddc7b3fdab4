package events;

/**
 * Posted when the selected account is picked again, so its detail shows again.
 */
public class AccountItemReselectedEvent {
}
