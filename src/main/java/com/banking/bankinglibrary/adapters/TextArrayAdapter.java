/*
 * Shows a list of arbitrary objects in a RecyclerView, one row per item, putting each item's
 * toString() into a single TextView and handing the bound item to an optional click listener. Each
 * TextViewHolder finds its TextView once, when it is created. An id of 0 means the inflated row
 * root must itself be the TextView; otherwise the view is looked up by id, and a missing view or a
 * view of the wrong type throws at creation rather than at bind time.
 */
package com.banking.bankinglibrary.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.banking.bankinglibrary.utils.Utils;

import java.util.List;

public class TextArrayAdapter extends RecyclerView.Adapter<TextArrayAdapter.TextViewHolder> {
    /**
     * Held by reference; getItemCount reads its size on every call, so the adapter must be
     * notified after the list changes.
     */
    public List<?> items;
    public int layoutResId;
    /**
     * Zero selects the row root itself as the TextView; any other value is searched for inside the
     * inflated row.
     */
    public int textViewId;
    public OnItemClickListener listener;

    public TextArrayAdapter(List<?> items, int layoutResId, int textViewId,
                            OnItemClickListener listener) {
        this.items = items;
        this.layoutResId = layoutResId;
        this.textViewId = textViewId;
        this.listener = listener;
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(TextViewHolder viewHolder, int position) {
        viewHolder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    public class TextViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textView;
        public T item;

        public TextViewHolder(View itemView) {
            super(itemView);

            // The holder is its own click listener, so onClick can report whichever item was bound
            // to it last.
            itemView.setOnClickListener(this);

            textView = itemView.findViewById(textViewId);
            // Casting a root that is not a TextView throws ClassCastException; it is logged and
            // rethrown as IllegalStateException.
            try {
                if (textViewId == 0) {
                    textView = (TextView) itemView;
                } else {
                    textView = itemView.findViewById(textViewId);
                    if(textView == null) {
                        throw new RuntimeException("Failed to find view with ID "
                                + textViewId + " in item layout");
                    }
                }
            } catch (ClassCastException e) {
                Utils.logError("TextArrayRecyclerViewAdapter",
                        "You must supply a resource ID for a TextView", e);
                throw new IllegalStateException(
                        "TextArrayRecyclerViewAdapter requires the resource ID to be a TextView", e);
            }
        }

        public void bind(T item) {
            this.item = item;
            // A null entry in the list throws a NullPointerException here, because toString() is
            // called on it.
            textView.setText(item.toString());
            textView.setContentDescription(item.toString());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(item);
            }
        }
    }
}
