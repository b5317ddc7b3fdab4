/*
 * Provides a WidgetCallback implementation that adds no members of its own.
 */
package app.bridge;

import callbacks.WidgetCallback;

public final class DefaultWidgetCallback implements WidgetCallback {}
