/*
 * Lists user offers with a merchant name, message, expiry text, icon and card status, keeping one
 * shared adapter in a static field. getInstance builds the adapter on the first call and
 * afterwards only swaps in the new list and redraws. reset drops it and detaches it from
 * ImageDownloader. The constructor clears the downloader cache and registers as its listener, so
 * each refresh callback restarts the session timer and redraws the rows. Each row view carries a
 * Boolean tag recording the orientation it was built in.
 */
package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.ImageDownloader;
import com.banking.bankinglibrary.model.datacontainer.useroffers.OfferRedemption;
import com.banking.bankinglibrary.utils.Utils;

import java.util.List;

import accounts.notifications.DateTimeUtils;
import accounts.notifications.SessionTimeoutManager;
import listeners.RefreshListener;

public class OfferRedemptionAdapter extends ArrayAdapter<OfferRedemption> implements RefreshListener
{

	public List<OfferRedemption>	offers;
	public Context				context;
	/**
	 * Shared across calls to getInstance until reset sets it to null.
	 */
	public static OfferRedemptionAdapter instance = null;
	public ImageDownloader refreshManager = null;
	
	public SessionTimeoutManager settings = SessionTimeoutManager.getInstance();
	
	public OfferRedemptionAdapter(Context context, int resource,int textViewResourceId, List<OfferRedemption> objects)
	{
		super(context, resource, textViewResourceId, objects);
		this.offers = objects;
		this.context = context;

		refreshManager = ImageDownloader.getInstance();
		// The cache is cleared only when a new instance is built, not on later getInstance calls.
		refreshManager.clearCache();
		refreshManager.setListener(this);		
	}

	@Override
	public void onRefresh(String response)
	{
		// Each refresh restarts the session timer before redrawing.
		settings.restartTimer();
		notifyDataSetChanged();
	}

    /**
     * Only this field changes. getCount and getView read it, while the list held by ArrayAdapter
     * stays the one from the constructor.
     */
    public final void setOffers(List<OfferRedemption> offers) {
        this.offers = offers;
    }

    public static OfferRedemptionAdapter getInstance(Context context, int resource, int textViewResourceId, List<OfferRedemption> objects){
        // After the first call, the context, resource and textViewResourceId arguments are ignored
        // and only objects is applied.
        if(instance == null){
    		instance = new OfferRedemptionAdapter(context, resource, textViewResourceId, objects);
        }
        instance.setOffers(objects);
        instance.notifyDataSetChanged();
    	return instance;
    }

    public static void reset(){
    	instance = null;
    	// Clears the downloader's listener so that later refreshes do not call back into the
    	// dropped adapter.
    	ImageDownloader.getInstance().setListener(null);
    }
    
    @Override
    public int getCount() {
    	return offers.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        OfferRedemption offer = offers.get(position);
        // A missing view starts as FALSE and is inflated below either way. The cast assumes every
        // recycled view was tagged by this method.
        Boolean tagOrientation = Boolean.FALSE;
        if(view != null)
        	tagOrientation = (Boolean)view.getTag();

        boolean viewOrientation = tagOrientation.booleanValue();
		boolean orientation = Utils.isLandscape();

		// Rows inflated for the other orientation are not reused
		if(viewOrientation != orientation)
             view = null;

		if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.pr_cell_layout, null);
         }
        
        TextView offerText = (TextView) view.findViewById(R.id.txt_offer_name);
        offerText.setText(offer.getMerchantName());
        
        TextView offerdetail = (TextView) view.findViewById(R.id.txt_offer_detail);
        offerdetail.setText(offer.getPreMessage());
        
        TextView exp_txt = (TextView) view.findViewById(R.id.txt_exp_time);
        exp_txt.setText(DateTimeUtils.getExpirationText(offer.getExpiryDate(), offer.getDaysLeft()));
        
        TextView cartstatus = (TextView) view.findViewById(R.id.cartdetail);

        ImageView imghwg = (ImageView) view.findViewById(R.id.img_pr_offer_icon);    
        // The downloader receives the image id, the target view and the offer id.
        refreshManager.loadImage(offer.getImageId(), imghwg, offer.getId());	

        LinearLayout addedlayout = (LinearLayout)view.findViewById(R.id.added_layout);

        int status = offer.getOfferStatus();
        
        // For example, status OFFER_STATUS_ON_CARD shows the added layout and the Detail text. Any
        // other status hides the layout with INVISIBLE, which keeps its space, and shows the
        // add-to-card text.
        if(status == OfferRedemption.OFFER_STATUS_ON_CARD ) {
        	addedlayout.setVisibility(View.VISIBLE);
        	cartstatus.setText(Utils.getStringResource(R.string.Detail));
        }
        else
        {
        	addedlayout.setVisibility(View.INVISIBLE);
        	cartstatus.setText(Utils.getFormattedString(R.string.add_to_card, Utils.getStringResource(R.string.card_type)));
        	
        }
        
        // Stores the orientation this row was built in, for the reuse check on the next call.
        view.setTag(Boolean.valueOf(Utils.isLandscape()));

        return view;
    }
   
}
