/*
 * Builds side menu rows from PriorityItem entries and picks a button row, one of two separator
 * kinds or a disabled placeholder by comparing each item's string resource with marker strings.
 * The current selection is kept in preferences under "currentSelectedMenuId": getView reads it to
 * highlight the matching button, and onClick writes the tapped id there before passing it to the
 * TabSelectionListener. Each button view takes its item's lowIndex as its id, which is how onClick
 * knows the tapped item. setMenuItems and setListener have to be called before the list is shown
 * or tapped.
 */
package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.utils.Utils;

import accounts.notifications.PreferencesHelper;
import accounts.notifications.PriorityItem;
import listeners.TabSelectionListener;
import app.session.AppSession;

import java.util.List;

public class MenuAdapter extends BaseAdapter  implements View.OnClickListener {

	public List<PriorityItem> menuItems;
	public final Context context;
	/**
	 * This is static, so it is shared by every MenuAdapter; getView updates it when it draws the
	 * selected button.
	 */
	public static int selectedMenuId;
	public final int buttonHeight;
	public final int separatorHeight;
	public TabSelectionListener listener;

	public MenuAdapter(Context context) {
		this.context=context;
		// Both heights are read from preferences once, so a later change to those values only
		// takes effect in a new adapter.
		buttonHeight = PreferencesHelper.getInt("buttonHeightv35");
		separatorHeight = PreferencesHelper.getInt("seperatorHeight");
	}


	public static void setSelectedMenuId(final int identifier) {
		selectedMenuId = identifier;
	}

	public void setMenuItems(List<PriorityItem> menuItems) {
		this.menuItems = menuItems;
	}

	public void setListener(TabSelectionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return menuItems.size();
	}

	@Override
	public Object getItem(int position) {
		return menuItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// This must cover the four values getItemViewType returns (0 to 3), so ListView only hands
		// a recycled row to a position of the same type.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// item.count is used as a string resource id, and its text decides the type: Seperator
		// gives 2, noitem gives 3, HSeperator gives 1, and anything else gives 0 (a normal
		// button).
		final PriorityItem item=menuItems.get(position);
		String menuText = Utils.getStringResource(item.count);
		if(menuText.equals(Utils.getStringResource(R.string.Seperator))){
			return 2;
		}
		else if(menuText.equals(Utils.getStringResource(R.string.noitem))){
			return 3;
		}
		else if(menuText.equals(Utils.getStringResource(R.string.HSeperator)))
			return 1;
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PriorityItem item=(PriorityItem) getItem(position);
		int widthMatchParent=AbsListView.LayoutParams.MATCH_PARENT;
		int heightMatchParent=AbsListView.LayoutParams.WRAP_CONTENT;

		int layoutType=getItemViewType(position);
		MenuViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);

			holder = new MenuViewHolder();

			// A view is built here only when none is recycled; a recycled convertView already has
			// this type's layout because of getItemViewType.
			switch (layoutType) {
			case 0:
				convertView = inflater.inflate(R.layout.button, null);
				if (Utils.isLandscape()) {
					// In landscape, buttons get the fixed stored buttonHeight instead of wrapping
					// their content.
					convertView.setLayoutParams(new AbsListView.LayoutParams(widthMatchParent, buttonHeight));
				}

				// Only button rows fill the holder. Separator and placeholder rows keep an empty
				// holder, which works because the binding below runs only for type 0.
				holder.setContainer((LinearLayout) convertView.findViewById(R.id.container));
				holder.setImageView((ImageView) convertView.findViewById(R.id.buttonImage));
				holder.setTextView((TextView) convertView.findViewById(R.id.buttonText));
				break;

			case 1:
				if(AppSession.getInstance().isLoggedIn()){
					convertView = inflater.inflate(R.layout.horizontal_sap, null);
				}else {
					convertView = inflater.inflate(R.layout.horizontal_sap, null);
					// When logged out, the horizontal separator gets a fixed width of 65 px and
					// the stored separator height; when logged in it keeps its inflated size.
					widthMatchParent=65;
					heightMatchParent=separatorHeight;
					convertView.setLayoutParams(new AbsListView.LayoutParams(widthMatchParent, heightMatchParent));
				}
				break;

			case 2:
				convertView = inflater.inflate(R.layout.vertical_sap, null);
				break;

			case 3:
				convertView = inflater.inflate(R.layout.button, null);
				convertView.findViewById(R.id.buttonImage).setBackgroundResource(R.drawable.icon_no_item);
				convertView.setEnabled(false);
				if (Utils.isLandscape()) {
					convertView.setLayoutParams(new AbsListView.LayoutParams(widthMatchParent, buttonHeight));
				}
				break;
			default:
				break;
			}
			convertView.setTag(holder);
		} else
			holder = (MenuViewHolder) convertView.getTag();

		if (layoutType == 0) {
			int currentMenuId=PreferencesHelper.getInt("currentSelectedMenuId");
			int purchasecnt = PreferencesHelper.getInt("prOfferCount");
			String menutext = Utils.getStringResource(item.count);

			// With purchase rewards on, the Offers label shows the count. A count of 1 uses the
			// NavBarTitle_Offer format with "1", a count of 3 uses NavBarTitle_Offers with "3",
			// and 0 or less strips the %s placeholder to leave the bare title.
			if(menutext.equals(Utils.getStringResource(R.string.NavBarTitle_Offers)) && Utils.isPurchaseRewardsEnabled()){
				if(purchasecnt > 0){
					if(purchasecnt == 1){
						holder.getTextView().setText(Utils.getFormattedString(R.string.NavBarTitle_Offer, String.valueOf(purchasecnt)));
					}else{
						holder.getTextView().setText(Utils.getFormattedString(R.string.NavBarTitle_Offers, String.valueOf(purchasecnt)));
					}
				}else{
					holder.getTextView().setText(menutext.replaceAll("%s", "").trim());
				}
			}else{
				holder.getTextView().setText(menutext.replaceAll("%s", "").trim());
			}
			// lowIndex both identifies the item and is its normal drawable; highIndex is the
			// drawable for the selected state.
			if (currentMenuId == item.lowIndex) {
				holder.getImageView().setBackgroundDrawable(context.getResources().getDrawable(item.highIndex));
				selectedMenuId=currentMenuId;
			} else {
				holder.getImageView().setBackgroundDrawable(context.getResources().getDrawable(item.lowIndex));
				holder.getTextView().setTextColor(context.getResources().getColor(R.color.white));
			}

			// The row, its text and its image all take lowIndex as their id, so whichever one
			// reaches onClick gives the same menu id.
			convertView.setId(item.lowIndex);
			if (PreferencesHelper.getInt("currentSelectedMenuId") == item.lowIndex) {
				convertView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.slider_menu_selector_alt));
			} else {
				convertView.setBackgroundDrawable(null);
			}

			convertView.setOnClickListener(this);
			holder.getTextView().setId(item.lowIndex);
			holder.getImageView().setId(item.lowIndex);

			holder.getContainer().setOnClickListener(this);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		final int currentMenuId = PreferencesHelper.getInt("currentSelectedMenuId");
		if (v.getId() != currentMenuId || v.getId() != R.drawable.icon_log) {
			// While bill pay is shut off, the stored selection stays unchanged, but the listener
			// is still told of the tap.
			if (!BankingBaseFragment.isBillPayShutOff()) {
				PreferencesHelper.putInt("currentSelectedMenuId", v.getId());
			}
			//Send the selected id back via listener
			listener.onTabSelected(v.getId());
		}
	}

	public static final class MenuViewHolder {

		/** HOLDER LAYOUT */
		public LinearLayout container;

		/** HOLDER TEXT VIEW */
		public TextView textView;

		/** HOLDER IMAGE VIEW */
		public ImageView imageView;

		public LinearLayout getContainer() {
			return container;
		}

		public void setContainer(final LinearLayout container) {
			this.container = container;
		}

		public ImageView getImageView() {
			return imageView;
		}

		public void setImageView(final ImageView imageView) {
			this.imageView = imageView;
		}

		public TextView getTextView() {
			return textView;
		}

		public void setTextView(final TextView textView) {
			this.textView = textView;
		}

	}
}
