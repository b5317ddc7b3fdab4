/*
 * Provides an ItemCallback implementation that adds no members of its own.
 */
package app.bridge;

import callbacks.ItemCallback;

public final class DefaultItemCallback implements ItemCallback {}
