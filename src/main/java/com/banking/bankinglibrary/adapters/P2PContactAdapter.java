/*
 * Lists P2P contacts under sticky category headers and lets a fast-scroll index jump between
 * categories. Every add path keeps the list sorted with the shared contact comparator. The
 * notifyDataSetChanged override then appends each new category title to sectionTitles in order of
 * first appearance. Header ids are category ordinals, while section lookups match items to those
 * titles through getCategoryTitle. Rows are inflated fresh on each getView call: recent contacts
 * get their own layout and may carry a round photo, others get the plain layout, and each row's
 * edit arrow reports its entry to the listener.
 */
package com.banking.bankinglibrary.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactCategoryEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactEntry;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

import contacts.ContactComparator;
import contacts.ContactImages;

import fonts.FontLoader;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import theme.ThemeColors;

public class P2PContactAdapter extends ArrayAdapter<P2PContactEntry> implements StickyListHeadersAdapter,
        SectionIndexer {
    /**
     * Static, so every adapter of this type shares one comparator instance.
     */
    public static Comparator<P2PContactEntry> contactComparator = new ContactComparator();

    /**
     * Only notifyDataSetChanged adds to this list and nothing here removes from it, so titles stay
     * in the order categories were first met.
     */
    public ArrayList<String> sectionTitles = new ArrayList<>();
    public LayoutInflater inflater;
    public float profileIcon;
    public Context context;

    public P2PContactListener listener;
    public int contactPadding;
    public int recentPadding;

    public P2PContactAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        init(context);
    }

    /**
     * A null or empty collection is ignored, with no sort. Otherwise the items are appended and
     * the whole list is sorted once for the call.
     */
    @SuppressLint("NewApi")
    @Override
    public void addAll(Collection<? extends P2PContactEntry> items) {
        if (items != null && items.size() > 0) {
            super.addAll(items);

            sort(contactComparator);
        }
    }

    /**
     * @see ArrayAdapter#addAll(Object[])
     */
    @SuppressLint("NewApi")
    @Override
    public void addAll(P2PContactEntry... items) {
        if (items != null && items.length > 0) {
            super.addAll(items);

            sort(contactComparator);
        }
    }

    /**
     * Null entries are dropped; each accepted entry triggers a full sort.
     */
    @Override
    public void add(P2PContactEntry object) {
        if (object != null) {
            super.add(object);

            sort(contactComparator);
        }
    }

    /**
     * Only the three listed categories get a title; any other value leaves it null. These strings
     * serve both as header text and as section titles.
     */
    public final String getCategoryTitle(P2PContactCategoryEnum category) {
        String title = null;
        switch (category) {
            case POPMONEY_CONTACT:
                title = Utils.getStringResource(R.string.p2p_popmoney_contacts);
                break;
            case RECENT_CONTACT:
                title = Utils.getStringResource(R.string.p2p_recent_contacts);
                break;
            case LOCAL_CONTACT:
                title = Utils.getStringResource(R.string.p2p_phone_contacts);
                break;
        }
        return title;
    }

    public final void init(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        profileIcon = ContactImages.measureIcon(this.context.getResources().getDrawable(R.drawable.p2p_profile_icon_small));

        Resources resources = this.context.getResources();
        // 15 dp and 5 dp converted to pixels and truncated; at density 2.0 they are 30 and 10.
        // They become the right padding of contact and recent rows in landscape.
        contactPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics());
        recentPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());
    }

    /**
     * Clamps the section into range (with three titles, 5 becomes 2 and -1 becomes 0), then
     * returns the first item whose category title matches it ignoring case, or 0 if none does.
     */
    @Override
    public int getPositionForSection(int section) {
        if (section >= sectionTitles.size()) {
            section = sectionTitles.size() - 1;
        } else if (section < 0) {
            section = 0;
        }

        int count = getCount();

        for (int i = 0; i < count; i++) {
            P2PContactEntry item = getItem(i);
            if (sectionTitles.get(section).equalsIgnoreCase(getCategoryTitle(item.getCategory()))) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Clamps the position into range and returns the index of that item's category title in
     * sectionTitles, or -1 if that title is not recorded yet.
     */
    @Override
    public int getSectionForPosition(int position) {
        if (position >= getCount()) {
            position = getCount() - 1;
        } else if (position < 0) {
            position = 0;
        }

        P2PContactEntry item = getItem(position);
        return sectionTitles.indexOf(getCategoryTitle(item.getCategory()));
    }

    @Override
    public Object[] getSections() {
        return sectionTitles.toArray(new String[sectionTitles.size()]);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        P2PContactEntry item = getItem(position);

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.p2pcontact_list_header, null);
        }

        TextView title = convertView.findViewById(R.id.contact_info_header);
        title.setText(getCategoryTitle(item.getCategory()));
        title.setBackgroundColor(ThemeColors.getHeaderColor());

        return convertView;
    }

    /**
     * Items of one category share an id, so consecutive ones sit under one sticky header.
     */
    @Override
    public long getHeaderId(int i) {
        P2PContactEntry item = getItem(i);

        return item.getCategory().ordinal();
    }

    public void setListener(P2PContactListener listener) {
        this.listener = listener;
    }

    /**
     * A new row is inflated on every call instead of reusing convertView, because recent and other
     * contacts use different layouts; a null item returns the passed view as is.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final P2PContactEntry entry = getItem(position);

        if (entry != null) {
            if (P2PContactCategoryEnum.RECENT_CONTACT == entry.getCategory()) {
                convertView = this.inflater.inflate(R.layout.p2precent_list_cell, null);

                if (Utils.isLandscape()) {
                    convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(),
                            recentPadding, convertView.getPaddingBottom());
                }

                // The photo is set only when the entry has a URI and cropping returns a bitmap;
                // otherwise the layout's own image stays.
                if (entry.getImageUri() != null) {
                    Bitmap profileIcon = ContactImages.circleCrop(ContactImages.loadImage(context, entry.getImageUri()), this.profileIcon, true);
                    if (profileIcon != null) {
                        ImageView contactPhoto = convertView.findViewById(R.id.contact_contactimage);
                        contactPhoto.setImageBitmap(profileIcon);
                    }
                }
            } else {
                convertView = this.inflater.inflate(R.layout.p2pcontact_list_cell, null);

                if (Utils.isLandscape()) {
                    convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(),
                            contactPadding, convertView.getPaddingBottom());
                }
            }

            Typeface typeface = FontLoader.getTypeface(context, 13);

            // Both layouts must contain these views and the edit arrow looked up below.
            TextView firstName = convertView.findViewById(R.id.contact_firstname);
            TextView lastName = convertView.findViewById(R.id.contact_lastname);
            TextView contactType = convertView.findViewById(R.id.contact_info);

            firstName.setText(entry.getFirstName());
            firstName.setTypeface(typeface);

            lastName.setText(entry.getLastName());
            lastName.setTypeface(typeface);

            contactType.setText(entry.getContactTokenInfo());
            contactType.setTypeface(typeface);

            ImageView editArrowBtn = convertView.findViewById(R.id.edit_arrow_btn);
            editArrowBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Read at click time, so setListener may be called after rows exist; with no
                    // listener the click does nothing.
                    if (listener != null) {
                        listener.onEditClicked(entry);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * ArrayAdapter's add and sort notify by default, so this runs after each change and records
     * any new category title before the index is next queried.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        int count = getCount();

        for (int i = 0; i < count; i++) {
            P2PContactEntry entry = getItem(i);
            String title = getCategoryTitle(entry.getCategory());
            if (!sectionTitles.contains(title)) {
                sectionTitles.add(title);
            }
        }
    }

}
