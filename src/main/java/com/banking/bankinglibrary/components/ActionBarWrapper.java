/*
 * Keeps the wanted state of an activity's support action bar and options menu, and pushes it onto
 * the ActionBar and Menu. That state is the menu resource, title and subtitle, up indicator,
 * navigation and header visibility, and each item's visible and enabled flags. Setters store a
 * value and apply it at once when an action bar exists; setupMenu inflates the menu, merges stored
 * item states into it, then runs the four apply methods. Ids, flags and item states go through a
 * Parcel, but activity, action bar, menu and listeners do not, so setActivity must run after
 * unparceling and before setupMenu. Menu selections and action-view actions are offered to
 * listeners in order until one consumes them.
 */
package com.banking.bankinglibrary.components;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.ColorConfig;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.banking.bankinglibrary.interfaces.ActionBarListener;
import interfaces.ActionItemView;
import interfaces.ActionListener;
import theme.ThemeColors;

public class ActionBarWrapper implements Parcelable, ActionListener {
	/**
	 * Per-item flags that outlive the Menu: they can be stored before a menu exists and are
	 * reapplied by setupMenu. Only visible and enabled are parceled; actionView is filled in by
	 * setupMenu when the item's action view is an ActionItemView.
	 */
	public class MenuItemState {
		public boolean visible;
		public boolean enabled;
		public ActionItemView actionView;
	}

	public static final Creator<ActionBarWrapper> CREATOR = new Creator<ActionBarWrapper>() {
		@Override
		public ActionBarWrapper createFromParcel(final Parcel source) {
			return new ActionBarWrapper(source);
		}

		@Override
		public ActionBarWrapper[] newArray(final int size) {
			return new ActionBarWrapper[size];
		}

	};

	/**
	 * -1 marks an unset id. Title and subtitle are applied for any id above -1, and the up
	 * indicator and menu for any id other than -1, so 0 counts as set in both.
	 */
	public int menuResId = -1;
	public int backItemId = -1;
	public int spareId = -1;
	public int upIndicatorResId = -1;
	public int titleResId = -1;
	public int subtitleResId = -1;
	public boolean navigationEnabled = true;
	public boolean headerVisible = true;
	/**
	 * upIndicatorPending, titleDirty and titleText are not parceled. After unparceling titleDirty
	 * and titleText keep these initial values, so the first applyTitle always runs, and
	 * upIndicatorPending is set when an up indicator id was restored.
	 */
	public boolean upIndicatorPending = false;
	public boolean titleDirty = true;

	public String titleText = null;

	/**
	 * Stays null when getSupportActionBar fails; the setters then only record state, which
	 * setupMenu applies once it finds an action bar.
	 */
	public ActionBar actionBar;
	public AppCompatActivity activity;

	/**
	 * Keyed by menu item id. Entries made by setItemVisible or setItemEnabled before the menu
	 * exists override the menu XML flags when setupMenu runs.
	 */
	public SparseArray<MenuItemState> itemStates;
	public Menu menu;
	public List<ActionBarListener> listeners;

	public ActionBarWrapper(final AppCompatActivity activity) {
		itemStates = new SparseArray<>();
		listeners = new ArrayList<ActionBarListener>();

		this.setActivity(activity);
	}

	// assumption: parcelable fields were written to parcel exactly in order as
	// below
	public ActionBarWrapper(final Parcel source) {
		menuResId = source.readInt();
		backItemId = source.readInt();
		spareId = source.readInt();
		upIndicatorResId = source.readInt();
		titleResId = source.readInt();
		subtitleResId = source.readInt();
		navigationEnabled = 1 == source.readByte();
		headerVisible = 1 == source.readByte();
		// A restored up indicator id is marked pending so that the applyUpIndicator run by
		// setupMenu puts it back on the new action bar.
		upIndicatorPending = -1 != upIndicatorResId;
		listeners = new ArrayList<ActionBarListener>();

		int size = source.readInt();
		itemStates = new SparseArray<MenuItemState>(size);
		for (int i = 0; i < size; i++) {
			int key = source.readInt();
			MenuItemState state = new MenuItemState();
			state.visible = 1 == source.readByte();
			state.enabled = 1 == source.readByte();
			itemStates.put(key, state);
		}
	}

	public void addListener(ActionBarListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	/**
	 * Needs activity to be set, since it may fetch the action bar from it and always uses its
	 * inflater. Calling it again on a Menu that already holds the items inflates menuResId into it
	 * a second time.
	 */
	public void setupMenu(Menu menu) {
		if (null == actionBar)
			actionBar = activity.getSupportActionBar();
		this.menu = menu;
		MenuInflater menuInflater = activity.getMenuInflater();
		if (-1 != menuResId)
			menuInflater.inflate(menuResId, menu);

		int numItems = menu.size();
		for (int i = 0; i < numItems; i++) {
			MenuItem item = menu.getItem(i);
			int itemId = item.getItemId();
			// A stored state wins over the menu XML; the first time an item is seen, its XML flags
			// are recorded so later changes start from them.
			MenuItemState itemState = itemStates.get(itemId);
			if (null == itemState) {
				itemState = new MenuItemState();
				itemState.visible = item.isVisible();
				itemState.enabled = item.isEnabled();
				itemStates.put(itemId, itemState);
			}
			item.setVisible(itemState.visible);
			item.setEnabled(itemState.enabled);

			// The logout item gets a tinted icon, always-shown placement and a content description
			// only when its title equals the logout keyword string.
			if (item.getItemId() == R.id.app_header_logout) {
				CharSequence title = item.getTitle();
				int logoutKeyword = R.string.logout_keyword;
				if (title.equals(Utils.getStringResource(logoutKeyword))) {
					Drawable logoutIcon = Utils.getDrawableById(R.drawable.ic_logout);
					logoutIcon.setColorFilter(ThemeColors.getTextColor(), PorterDuff.Mode.SRC_ATOP);
					item.setIcon(logoutIcon);

					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					MenuItemCompat.setContentDescription(item, Utils.getStringResource(logoutKeyword));
				}
			}
			// Wiring the action view back to this wrapper routes its actions through
			// dispatchAction; the view mirrors the item state, GONE when hidden.
			View actionView = item.getActionView();
			if (actionView != null && actionView instanceof ActionItemView) {
				ActionItemView actionItemView = (ActionItemView) actionView;
				actionItemView.setActionListener(this);
				itemState.actionView = actionItemView;
				actionItemView.setVisibility(itemState.visible ? View.VISIBLE : View.GONE);
				itemState.actionView.setEnabled(itemState.enabled);
			}
		}

		applyTitle();
		applyUpIndicator();
		applyNavigation();
		applyHeaderVisibility();
	}

	/**
	 * Listeners are asked in the order added; the first to return true stops the loop, so later
	 * ones are not called.
	 */
	@Override
	public void dispatchAction(int action, Object payload) {
		boolean done = false;
		Iterator<ActionBarListener> iterator = listeners.iterator();
		while (!done && iterator.hasNext()) {
			ActionBarListener l = iterator.next();
			done = l.onAction(action, payload);
		}
	}

	/**
	 * Before the menu exists, a new state copies enabled into visible too: setItemEnabled(id,
	 * false) on an unknown id also hides that item once setupMenu applies it. With a menu, visible
	 * is refreshed from the item.
	 */
	public void setItemEnabled(int itemId, boolean enabled) {
		MenuItemState itemState = itemStates.get(itemId);
		if (null == itemState) {
			itemState = new MenuItemState();
			itemState.visible = enabled;
			itemStates.put(itemId, itemState);
		}

		itemState.enabled = enabled;
		if (null != menu) {
			MenuItem item = menu.findItem(itemId);
			if (null != item) {
				item.setEnabled(itemState.enabled);
				itemState.visible = item.isVisible();
			}

			if (null != itemState.actionView)
				itemState.actionView.setEnabled(itemState.enabled);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setHeaderVisible(boolean visible) {
		headerVisible = visible;
		applyHeaderVisibility();
	}

	/** Shows or hides the toolbar's home (up) button: the header visibility above. */
	public void setHomeEnabled(boolean enabled) {
		setHeaderVisible(enabled);
	}

	public ActionBar getActionBar() {
		return actionBar;
	}

	public View getCustomView() {
		return actionBar.getCustomView();
	}

	public int getMenuResId() {
		return menuResId;
	}

	/**
	 * The resource title wins over titleText; a subtitle is set only for an id above -1 and is
	 * never cleared here. Title display is on if anything was set, off otherwise. Clearing
	 * titleDirty makes repeat calls no-ops until a setter marks it again; with no action bar it
	 * stays dirty. Example: titleResId -1, titleText "Accounts", subtitleResId -1 shows the text
	 * title.
	 */
	public final void applyTitle() {
		if (null != actionBar && titleDirty) {
			boolean showHeader = false;

			if (-1 < titleResId) {
				actionBar.setTitle(titleResId);
				actionBar.setDisplayShowTitleEnabled(true);
				showHeader = true;
			}
			else if (!TextUtils.isEmpty(titleText)) {
				actionBar.setTitle(titleText);
				actionBar.setDisplayShowTitleEnabled(true);
				showHeader = true;
			}

			if (-1 < subtitleResId) {
				actionBar.setSubtitle(subtitleResId);
				actionBar.setDisplayShowTitleEnabled(true);
				showHeader = true;
			}

			if (!showHeader)
				actionBar.setDisplayShowTitleEnabled(false);

			titleDirty = false;
		}
	}

	/**
	 * Runs only while a change is pending and the id is not -1; listeners hear the new id after it
	 * is applied. After setUpIndicator(-1) the flag stays pending with nothing applied, and
	 * applyHeaderVisibility sets the tinted default instead.
	 */
	public final void applyUpIndicator() {
		if (null != actionBar && upIndicatorPending) {
			if (-1 != upIndicatorResId) {
				actionBar.setHomeAsUpIndicator(upIndicatorResId);
				actionBar.setDisplayHomeAsUpEnabled(true);
				upIndicatorPending = false;

				for (final ActionBarListener l : listeners)
					l.onUpIndicatorChanged(upIndicatorResId);
			}
		}
	}

	public boolean isHeaderVisible() {
		return headerVisible;
	}

	public boolean dispatchMenuItem(MenuItem item) {
		boolean consumed = false;
		Iterator<ActionBarListener> iterator = listeners.iterator();
		while (!consumed && iterator.hasNext()) {
			ActionBarListener l = iterator.next();
			consumed = l.onActionItemSelected(item.getItemId());
		}

		return consumed;
	}

	public void clearListeners() {
		listeners.clear();
	}

	public final void applyNavigation() {
		if (null != actionBar) {
			if (navigationEnabled)
				actionBar.show();
			else
				actionBar.hide();
		}
	}

	/**
	 * Without a custom up indicator, each call sets the up icon tinted with the theme text color,
	 * replacing any icon set through setHomeIconResource.
	 */
	public final void applyHeaderVisibility() {
		if (null != actionBar) {
			actionBar.setDisplayShowHomeEnabled(headerVisible);
			actionBar.setHomeButtonEnabled(headerVisible);
			if (-1 == upIndicatorResId)
				actionBar.setHomeAsUpIndicator(ColorConfig.tintUpIndicatorIcon(ThemeColors.getTextColor()));
		}
	}

	/**
	 * Mirror of setItemEnabled: a new state copies visible into enabled, and with a menu enabled
	 * is refreshed from the item.
	 */
	public void setItemVisible(int itemId, boolean visible) {
		MenuItemState itemState = itemStates.get(itemId);

		if (null == itemState) {
			itemState = new MenuItemState();
			itemState.enabled = visible;
			itemStates.put(itemId, itemState);
		}

		itemState.visible = visible;
		if (null != menu) {
			MenuItem item = menu.findItem(itemId);
			if (null != item) {
				item.setVisible(itemState.visible);
				itemState.enabled = item.isEnabled();
			}

			if (null != itemState.actionView)
				itemState.actionView.setVisibility(itemState.visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setNavigationEnabled(boolean enable) {
		navigationEnabled = enable;
		applyNavigation();
	}

	/**
	 * Re-setting the current id does nothing; otherwise it is marked pending and applied now, or
	 * by setupMenu if no action bar exists yet.
	 */
	public void setUpIndicator(int upIndicatorResourceId) {
		if (upIndicatorResId != upIndicatorResourceId) {
			upIndicatorResId = upIndicatorResourceId;
			upIndicatorPending = true;
			applyUpIndicator();
		}
	}

	/**
	 * Sets the up indicator in a action bar to the given drawable resource
	 * id.<br>
	 * <b>Assumption:</b> The id to use is 'up'
	 * 
	 * @param upIndicatorResId
	 */
	public void setUpImageResource(int upIndicatorResId) {
		int id = Resources.getSystem().getIdentifier("up", "id", "android");
		if (0 != id) {
			ImageView view = activity.findViewById(id);
			if (null != view)
				view.setImageResource(upIndicatorResId);
		}
	}

	/**
	 * Hides or makes visible the back nav item
	 * 
	 * @param value
	 *            Either {@link View#GONE} or {@link View#VISIBLE}
	 */
	public void setBackItemHidden(int value) {
		setItemVisible(backItemId, value == View.VISIBLE);
		setItemEnabled(backItemId, value == View.VISIBLE);
	}

	public void setBackItemId(int id) {
		backItemId = id;
	}

	public void setMenuResId(int menuResId) {
		this.menuResId = menuResId;
	}

	/**
	 * A null activity leaves actionBar as it was; a failure while fetching the bar leaves it null,
	 * so the apply methods skip.
	 */
	public void setActivity(AppCompatActivity activity) {
		this.activity = activity;
		if (null != activity) {
			try {
				actionBar = activity.getSupportActionBar();
			}
			catch (Throwable t) {
				actionBar = null;
			}
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(menuResId);
		dest.writeInt(backItemId);
		dest.writeInt(spareId);
		dest.writeInt(upIndicatorResId);
		dest.writeInt(titleResId);
		dest.writeInt(subtitleResId);
		dest.writeByte((byte) (navigationEnabled ? 1 : 0));
		dest.writeByte((byte) (headerVisible ? 1 : 0));

		int size = itemStates != null ? itemStates.size() : 0;
		dest.writeInt(size);
		for (int i = 0; i < size; i++) {
			dest.writeInt(itemStates.keyAt(i));
			MenuItemState state = itemStates.valueAt(i);
			dest.writeByte((byte) (state.visible ? 1 : 0));
			dest.writeByte((byte) (state.enabled ? 1 : 0));
		}
	}

	public void setTitleResId(final int titleResId) {
		if (this.titleResId != titleResId) {
			this.titleResId = titleResId;
			titleText = null;
			titleDirty = true;
			applyTitle();
		}
	}

	/**
	 * Empty or unchanged text is ignored, so an empty string cannot clear the title; new text sets
	 * titleResId to -1 so applyTitle uses the text.
	 */
	public void setTitleText(String titleText) {
		if (!TextUtils.isEmpty(titleText) && !TextUtils.equals(this.titleText, titleText)) {
			this.titleText = titleText;
			titleResId = -1;
			titleDirty = true;
			applyTitle();
		}
	}

	public void setTitle(int titleResId) {
		setTitleResId(titleResId);
	}

	public void setTitle(String titleText) {
		setTitleText(titleText);
	}

	public void setTitleResource(int titleResId) {
		setTitleResId(titleResId);
	}

	public int getMenuResource() {
		return menuResId;
	}

	/** Shows or hides the back (up) arrow; the screens' several names for it end here. */
	public void setBackVisible(boolean visible) {
		// Nothing is stored, so this choice is neither parceled nor reapplied by setupMenu, and it
		// is lost when there is no action bar.
		if (null != actionBar) {
			actionBar.setDisplayHomeAsUpEnabled(visible);
		}
	}

	public void setBackButtonVisible(boolean visible) {
		setBackVisible(visible);
	}

	public void setBackEnabled(boolean enabled) {
		setBackVisible(enabled);
	}

	public void setHomeAsUpEnabled(boolean enabled) {
		setBackVisible(enabled);
	}

	public void setDisplayHomeAsUpEnabled(boolean enabled) {
		setBackVisible(enabled);
	}

	/** 0 restores the theme's up indicator. */
	public void setHomeIconResource(int resId) {
		// Not stored; applyHeaderVisibility replaces it with the tinted default while
		// upIndicatorResId is -1.
		if (null != actionBar) {
			actionBar.setHomeAsUpIndicator(resId);
		}
	}

	/** Takes {@link View#VISIBLE} or {@link View#GONE}, like setBackItemHidden. */
	public void setHomeVisibility(int visibility) {
		setHeaderVisible(visibility == View.VISIBLE);
	}

	public void setNavigationVisibility(int visibility) {
		setNavigationEnabled(visibility == View.VISIBLE);
	}

	public void setVisible(boolean visible) {
		setNavigationEnabled(visible);
	}

	public void setShowTitle(boolean show) {
		if (null != actionBar) {
			actionBar.setDisplayShowTitleEnabled(show);
		}
	}

	/**
	 * Replaces all display flags at once, so it can undo what the apply methods set.
	 */
	public void setDisplayOptions(int options) {
		if (null != actionBar) {
			actionBar.setDisplayOptions(options);
		}
	}

	public void inflateMenu(Menu menu) {
		setupMenu(menu);
	}
}
