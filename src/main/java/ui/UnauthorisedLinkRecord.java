package ui;

/**
 * Marks a screen that can take a quick link opened before login, once the user is logged in.
 */
public interface UnauthorisedLinkRecord {
}
