/*
 * Joins several list adapters into one. For each call, the position is walked through the sections
 * in order, subtracting each section's count until it falls inside one, and the call goes to that
 * section. A single observer forwards every section's change to this adapter, so the list
 * refreshes when any part changes.
 */
package subscriptions;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One list made of sections, each its own adapter, shown one after the other in the order added
 * (the notification settings list: marketing notifications, then the alerts of each account).
 */
public class Dispatcher extends BaseAdapter {
    public final List<ListAdapter> sections = new ArrayList<>();
    /**
     * Registered on each section in add(); one instance serves all sections.
     */
    public final DataSetObserver sectionObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void add(ListAdapter section) {
        sections.add(section);
        section.registerDataSetObserver(sectionObserver);
        // The list learns the new total count now, not only at the next change a section reports.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (ListAdapter section : sections) {
            count += section.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Example with section counts 1 and 3: position 2 skips the first section (2 >= 1),
        // becomes 1 and is item 1 of the second section. A position past the end returns null.
        for (ListAdapter section : sections) {
            if (position < section.getCount()) {
                return section.getItem(position);
            }
            position -= section.getCount();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the flat position, not the section's own id.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        int count = 0;
        for (ListAdapter section : sections) {
            count += section.getViewTypeCount();
        }
        // At least 1 because a list widget rejects a view type count below 1, even when there are
        // no sections.
        return Math.max(1, count);
    }

    /** Each section's view types follow those of the sections before it. */
    @Override
    public int getItemViewType(int position) {
        int typeOffset = 0;
        for (ListAdapter section : sections) {
            if (position < section.getCount()) {
                int type = section.getItemViewType(position);
                // Example: if the first section has 2 view types, type 1 of the second section
                // becomes 3. Negative types such as IGNORE_ITEM_VIEW_TYPE keep their value, so the
                // list still leaves those rows out of recycling.
                return type < 0 ? type : typeOffset + type;
            }
            position -= section.getCount();
            typeOffset += section.getViewTypeCount();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Reported false so the list asks isEnabled for each row, which lets a section disable
        // some of its rows.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        for (ListAdapter section : sections) {
            if (position < section.getCount()) {
                return section.isEnabled(position);
            }
            position -= section.getCount();
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (ListAdapter section : sections) {
            if (position < section.getCount()) {
                return section.getView(position, convertView, parent);
            }
            position -= section.getCount();
        }
        return null;
    }
}
