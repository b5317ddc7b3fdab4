package com.banking.bankinglibrary.model.JSON.navigation.item;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.LocalizationLabel;
import com.banking.bankinglibrary.utils.Utils;
import com.bumptech.glide.Glide;

import java.util.Locale;

/**
 * One configured navigation destination. The JSON "type" picks the subclass
 * (see NavigationHelper.createItemTypeAdapterFactory); featureId names what it opens.
 */
public class Item {

    public enum Type {
        STANDARD("STANDARD"),
        SSO("SSO"),
        CUSTOM("CUSTOM"),
        PUBLIC("PUBLIC"),
        APPLINK("APPLINK"),
        MENU_GROUP("MENU_GROUP"),
        PAGE("PAGE");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private String featureId;
    private String id;
    private Type type;
    private LocalizationLabel label;
    private LocalizationLabel description;
    private String iconUrl;
    /** Badge count shown on the item (offers, approvals, messages ...); set at run time. */
    private transient int notificationCounter;

    public Item() {
    }

    public Item(String id, String featureId, Type type) {
        this.id = id;
        this.featureId = featureId;
        this.type = type;
    }

    public String getFeatureId() {
        return featureId;
    }

    public String getId() {
        return id;
    }

    public Type getType() {
        return type;
    }

    public LocalizationLabel getLabel() {
        return label;
    }

    public void setLabel(LocalizationLabel label) {
        this.label = label;
    }

    public LocalizationLabel getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getNotificationCounter() {
        return notificationCounter;
    }

    public void setNotificationCounter(int notificationCounter) {
        this.notificationCounter = notificationCounter;
    }

    /** The label in the device language, or "" without a label. */
    public String fetchLabel() {
        String text = label != null ? label.getStringForLocale(Locale.getDefault()) : null;
        return text != null ? text : "";
    }

    /**
     * Shown while the icon loads and when it cannot be loaded (or the item has no icon url): the
     * app's icon of the item's feature, as NavBarMenu names them, a square frame for the others.
     */
    public Drawable getDefaultDrawable() {
        String feature = type == Type.MENU_GROUP ? "More" : featureId == null ? "" : featureId.replaceFirst("^BB", "");
        int icon;
        switch (feature) {
            case "Accounts": icon = R.drawable.icon_accounts; break;
            case "Transfers": icon = R.drawable.icon_transfers; break;
            case "BillPay": icon = R.drawable.icon_billpay; break;
            case "RDC": icon = R.drawable.icon_check_dp; break;
            case "P2P": icon = R.drawable.icon_p2p; break;
            case "Rewards": icon = R.drawable.icon_pr; break;
            case "Locations": icon = R.drawable.icon_location; break;
            case "More": icon = R.drawable.icon_more; break;
            default: icon = R.drawable.icon_web;
        }
        return ContextCompat.getDrawable(Utils.getAppContext(), icon);
    }

    /** Loads the configured icon into the view; without an icon url the view shows the default drawable. */
    public void loadIcon(ImageView view) {
        if (iconUrl == null) {
            Glide.with(view).clear(view);
            view.setImageDrawable(getDefaultDrawable());
            return;
        }
        Drawable placeholder = getDefaultDrawable();
        Glide.with(view).load(iconUrl).placeholder(placeholder).error(placeholder).into(view);
    }
}
