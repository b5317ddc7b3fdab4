package headers;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * A list adapter with section headers (getHeaderId, getHeaderView) for StickyListHeadersListView.
 */
public interface HeaderAdapter extends StickyListHeadersAdapter {
}
