package com.banking.bankinglibrary.events;

/**
 * Bus event: leave the current flow and go back to the login screen (also the confirmation a
 * dialog posts for it).
 */
public class ExitToLoginScreenEvent extends DialogConfirmationEvent {
}
