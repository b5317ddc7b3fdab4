package com.banking.bankinglibrary.events;

import java.io.Serializable;

/**
 * Bus event: leave the current flow and go back to the login screen.
 */
public class ExitToLoginScreenEvent implements Serializable {
}
