package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.PRListActivity;
import com.banking.bankinglibrary.components.ImageDownloader;
import com.banking.bankinglibrary.model.datacontainer.useroffers.OfferRedemption;
import com.banking.bankinglibrary.utils.Utils;

import accounts.notifications.DateTimeUtils;

import listeners.RefreshListener;

import app.session.AppSession;

/**
 * {@link
 * AccountSelectionFragmentBase} subclass.
 */
public class PROfferDetailFragment extends AccountSelectionFragmentBase implements RefreshListener {

    /**
     * Callback for receiving the image loaded event
     *
     * Functionality: Check to see if the image that was
     * received is the one that is on the screen and display it if so.
     */
    @Override
    public void onImageLoaded(final String requestImageId) {
        // The offer is read from the session on every callback, not kept in a field, so the check
        // uses whichever offer the session holds when the image arrives.
        final OfferRedemption offer = AppSession.getInstance().getDataContainer(OfferRedemption.class.getName());

        if (TextUtils.equals(offer.getImageId(), requestImageId)) {
            final ImageView merchantLogo = findView(R.id.pr_image_box);
            // Reloads by image id with a null third argument; bindOfferDetails passes the offer id
            // in that position.
            ImageDownloader.getInstance().loadImage(requestImageId, merchantLogo, null);

        }
    }

    /**
     * Shows exactly one callout: layout_normal for NORMAL and ONLINE_ONLY offers, layout_linkbase
     * for every other type. The store-location row is added only for NORMAL offers and only when
     * Google Maps is available. An offer without a type gets layout_linkbase.
     */
    public final void configureOfferLayouts() {
        final OfferRedemption offer = AppSession.getInstance().getDataContainer(OfferRedemption.class.getName());

        final String offerType = offer.getOfferType();
        if ("NORMAL".equalsIgnoreCase(offerType) && Utils.isGoogleMapsAvailable()) {
            //Change the background image for RL store info
            ((RelativeLayout) findView(R.id.layout_detail)).setBackgroundDrawable(context.getResources().
                    getDrawable(R.drawable.row_pr_detail_store));
            ((RelativeLayout) findView(R.id.layout_find_location)).setVisibility(View.VISIBLE);
            Button findLocationButton = findView(R.id.btn_find_location);
            findLocationButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Uses the merchant name of the offer captured when the layout was configured,
                    // not the one the session holds at click time.
                    Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(offer.getMerchantName())));
                    startActivity(mapIntent);
                }

            });


        }

        LinearLayout layout;

        if ("NORMAL".equalsIgnoreCase(offerType)
                || "ONLINE_ONLY".equalsIgnoreCase(offerType)) {
            layout = findView(R.id.layout_normal);
            TextView txtNormal = findView(R.id.txt_normal);
            txtNormal.setText(Utils.getFormattedString(R.string.normal_callout_text, Utils.getStringResource(R.string.card_type)));

        } else {
            layout = findView(R.id.layout_linkbase);
            TextView txtLinkbase = findView(R.id.txt_linkbase);
            txtLinkbase.setText(Utils.getFormattedString(R.string.linkbase_callout_text, Utils.getStringResource(R.string.card_type)));

        }
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Function: bindOfferDetails called from: on activity create Functionality:
     * Get the offer details and display the data in the appropriate fields on
     * the screen.
     */
    public void bindOfferDetails() {
        setProgressState(0);

        final OfferRedemption offer = AppSession.getInstance().getDataContainer(OfferRedemption.class.getName());

        // The html string for the post message
        final String htmlPostMessage = "<?xml version='1.0' encoding='utf-8'?><html><body>" + offer.getPostMessage() + " </body></html>";
        final WebView text = findView(R.id.webview);

        // Base64 with the "base64" encoding keeps characters such as '#' or '%' in the post
        // message from being read as URL syntax by loadData.
        byte[] messageBytes = htmlPostMessage.getBytes();
        String postMessageString = Base64.encodeToString(messageBytes, Base64.DEFAULT);
        //set the post message
        text.loadData(postMessageString, "text/html", "base64");
        final ImageView merchantLogo = findView(R.id.pr_image_box);
        merchantLogo.setVisibility(View.VISIBLE);
        //register to get notified when the image is downloaded
        final ImageDownloader downloader = ImageDownloader.getInstance();
        // This fragment becomes the downloader's listener, so onImageLoaded fires for this logo;
        // onDestroy resets the listener to null.
        downloader.setListener(this);
        downloader.loadImage(offer.getImageId(), merchantLogo, offer.getId());

        // detail header
        final TextView offerMerchantName = findView(R.id.txt_merchant_name);
        final TextView offerAddedDetail = findView(R.id.txt_offer_added_detail);

        offerMerchantName.setText(offer.getMerchantName());
        offerAddedDetail.setText(Utils.getFormattedString(R.string.added_card, Utils.getStringResource(R.string.card_type)));

        // header labels and footer
        final TextView offerExpiration = findView(R.id.txt_right_header);
        final TextView offerDetail = findView(R.id.txt_left_header);
        final TextView footerOfferId = findView(R.id.txt_footer_detail);

        offerDetail.setText(Utils.getStringResource(R.string.offer_detail));
        offerExpiration.setText(DateTimeUtils.getExpirationText(offer.getExpiryDate(), offer.getDaysLeft()));
        footerOfferId.setText(Utils.getFormattedString(R.string.offer_id, offer.getId()));

        // Runs last, after the header and footer are bound; it reads the same offer again from the
        // session.
        configureOfferLayouts();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here, after onCreateView has inflated the layout, so every findView call below
        // finds its view.
        bindOfferDetails();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflaterWithFactory(inflater).inflate(R.layout.offer_detail_layout, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // unregister from listening to the image downloader
        ImageDownloader.getInstance().setListener(null);
        ((ImageView) findView(R.id.pr_image_box)).setImageDrawable(null);
        super.onDestroy();
    }

    @Override
    public boolean handleKeyDown(int keyCode, final KeyEvent event) {

        // Back always closes this screen and reopens the offer list with retainposition=true;
        // returning true consumes the key. The check reads the event's key code, not the keyCode
        // argument.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            Intent offersListActivity = new Intent(context,
                    PRListActivity.class);
            offersListActivity.putExtra("retainposition", true);
            startActivity(offersListActivity);
            return true;
        }

        return super.handleKeyDown(keyCode, event);
    }
}
