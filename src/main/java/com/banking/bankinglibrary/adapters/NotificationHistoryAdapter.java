package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.common.BaseMessage;
import com.banking.bankinglibrary.utils.AppConstants;

import java.util.ArrayList;
import java.util.List;

import fonts.FontLoader;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import theme.ThemeColors;

/**
 * Rows are grouped under section headers taken from each message's section string. The section
 * list is built from the list given at construction.
 */
public class NotificationHistoryAdapter extends ArrayAdapter<BaseMessage> implements StickyListHeadersAdapter,
        SectionIndexer {

    public List<BaseMessage> messages;
    public final ArrayList<String> sections = new ArrayList<>();
    public LayoutInflater inflater;
    public Typeface unreadTypeface;
    public Typeface readTypeface;

    //~ Constructors ================================================================================

    public NotificationHistoryAdapter(Context context, int textViewResourceId, List<BaseMessage> messages) {
        super(context, textViewResourceId, messages);
        // Sets the list, inflater, typefaces and section titles before any row is drawn.
        initData(context, messages);
    }

    //~ Static methods ==============================================================================

    public static boolean isSameViewType(int viewType, Object tag) {
        // Views are tagged with their boxed layout id. A null or different tag means the view must
        // be inflated again.
        boolean result = false;
        if (null != tag) {
            // setTag(int) autoboxes to Integer, so the tag is compared with an Integer, not with
            // an int.
            result = tag.equals(Integer.valueOf(viewType));
        }

        return result;
    }

    public static int getLayoutForMessage(AppConstants.MessageTypeEnum msgType) {
        // The placeholder message type gets its own layout, and getView leaves that layout
        // unfilled.
        if (AppConstants.MessageTypeEnum.NO_MESSAGES_NOTIFICATION == msgType) {
            return R.layout.notification_history_none_cell;
        } else {
            return R.layout.notification_history_list_cell;
        }
    }

    //~ Methods -----------------------------------------------------------------------------------

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // When the item is null, convertView is returned untouched and may itself be null.
        BaseMessage message = getItem(position);
        if (null != message) {
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.notification_history_list_header, parent, false);
            }

            TextView headerTextView = convertView.findViewById(R.id.notification_history_info_header);
            View headerTopView = convertView.findViewById(R.id.notification_history_header_top);
            // An empty section hides both header views, so no blank header strip is drawn.
            if (!TextUtils.isEmpty(message.getSection())) {
                headerTopView.setVisibility(View.VISIBLE);
                headerTextView.setVisibility(View.VISIBLE);
                headerTextView.setText(message.getSection());
                headerTextView.setContentDescription(message.getSection());
                headerTextView.setBackgroundColor(ThemeColors.getHeaderColor());
            } else {
                headerTopView.setVisibility(View.GONE);
                headerTextView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public long getHeaderId(int i) {
        BaseMessage item = getItem(i);
        if (null != item) {
            // Rows whose section strings are equal get the same id and so share one header.
            return item.getSection().hashCode();
        }

        return 0;
    }

    @Override
    public BaseMessage getItem(int position) {
        // Reads the same list that was passed to super.
        return messages.get(position);
    }

    public final void initData(Context context, List<BaseMessage> messages) {
        this.messages = messages;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Unread and read categories use different typefaces. Both are loaded once here, not once
        // per row.
        unreadTypeface = FontLoader.getTypeface(context, 11);
        readTypeface = FontLoader.getTypeface(context, 9);

        // Sections are kept in order of first appearance, without duplicates. getSections returns
        // this order, and it is not rebuilt when the list changes later.
        for (BaseMessage msg : this.messages) {
            String section = msg.getSection();
            if (!sections.contains(section)) {
                sections.add(section);
            }
        }
    }

    @Override
    public int getPositionForSection(int section) {
        // An out-of-range section is clamped to the nearest valid one. If no message matches, the
        // first row is returned.
        if (section >= sections.size()) {
            section = sections.size() - 1;
        } else if (section < 0) {
            section = 0;
        }

        int count = messages.size();

        for (int i = 0; i < count; i++) {
            BaseMessage item = messages.get(i);
            // Sections are matched ignoring case, even though they were collected using
            // case-sensitive equality.
            if (sections.get(section).equalsIgnoreCase(item.getSection())) {
                return i;
            }
        }

        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position >= messages.size()) {
            position = messages.size() - 1;
        } else if (position < 0) {
            position = 0;
        }

        BaseMessage item = getItem(position);
        if (null != item) {
            return sections.indexOf(item.getSection());
        }

        return 0;
    }

    @Override
    public Object[] getSections() {
        return sections.toArray(new String[]{});
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseMessage message = getItem(position);
        if (null != message) {
            int layout = getLayoutForMessage(message.getMessageType());
            // A recycled view is reused only if it was inflated from the same layout. Otherwise
            // the two layouts would be mixed up.
            if ((null == convertView) || !isSameViewType(layout, convertView.getTag())) {
                convertView = inflater.inflate(layout, parent, false);
                convertView.setTag(layout);
            }

            // Only the list-cell layout is filled. The no-messages layout is shown as inflated.
            if (convertView.getTag().equals(R.layout.notification_history_list_cell)) {
                TextView cell = convertView.findViewById(R.id.notification_text);
                TextView category = convertView.findViewById(R.id.notification_category);
                category.setText(message.getNotificationCategory());
                // Unread messages get the unread typeface on the category text only.
                if (message.isUnreadState()) {
                    category.setTypeface(unreadTypeface);
                } else {
                    category.setTypeface(readTypeface);
                }
                cell.setText(message.getNotificationText());
            }
        }

        return convertView;
    }
}
