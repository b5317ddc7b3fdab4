/*
 * Gives typed access to the account_card_view resource: a MaterialCardView root holding six
 * required child views. inflate inflates without attaching, optionally adds the root to parent,
 * and then calls bind. bind looks up each child by id in a fixed order inside a labelled block and
 * returns a holder once all six are found. Otherwise it leaves the block with id still set to the
 * first missing view, and that id is turned into its resource name for the exception.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.banking.R;
import com.banking.accounts.ui.ActionUtilityView;
import com.banking.accounts.ui.IconTitleIconView;
import com.banking.accounts.ui.UntouchableInnerRecyclerView;
import com.banking.core.ui.widgets.IconMessageView;
import com.google.android.material.card.MaterialCardView;

public final class AccountCardViewBinding {
  @NonNull public final MaterialCardView rootView;

  @NonNull public final ActionUtilityView actionUtilityView;

  @NonNull public final IconTitleIconView iconLabelIconView;

  @NonNull public final LinearLayout cardLayout;

  @NonNull public final UntouchableInnerRecyclerView accountAttributesList;

  @NonNull public final TextView accountMetaDataView;

  @NonNull public final IconMessageView warningMessageView;

  public AccountCardViewBinding(
      @NonNull MaterialCardView rootView,
      @NonNull UntouchableInnerRecyclerView accountAttributesList,
      @NonNull TextView accountMetaDataView,
      @NonNull ActionUtilityView actionUtilityView,
      @NonNull LinearLayout cardLayout,
      @NonNull IconTitleIconView iconLabelIconView,
      @NonNull IconMessageView warningMessageView) {
    this.rootView = rootView;
    this.actionUtilityView = actionUtilityView;
    this.iconLabelIconView = iconLabelIconView;
    this.cardLayout = cardLayout;
    this.accountAttributesList = accountAttributesList;
    this.accountMetaDataView = accountMetaDataView;
    this.warningMessageView = warningMessageView;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountCardViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.account_card_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountCardViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is named in the exception.
    int id;
    // Every failed lookup jumps past the end of this block and skips the return, so the code after
    // the block runs only on failure.
    missingId: {
      id = R.id.accountAttributesList;
      // ViewBindings.findChildViewById searches the root's children and their subtrees but not the
      // root itself, and returns null when the root is not a ViewGroup; the cast fails with
      // ClassCastException if the id belongs to a view of another class.
      UntouchableInnerRecyclerView accountAttributesList = (UntouchableInnerRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (accountAttributesList == null) {
        break missingId;
      }

      id = R.id.accountMetaDataView;
      TextView accountMetaDataView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (accountMetaDataView == null) {
        break missingId;
      }

      id = R.id.actionUtilityView;
      ActionUtilityView actionUtilityView = (ActionUtilityView) ViewBindings.findChildViewById(rootView, id);
      if (actionUtilityView == null) {
        break missingId;
      }

      id = R.id.cardLayout;
      LinearLayout cardLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = R.id.iconLabelIconView;
      IconTitleIconView iconLabelIconView = (IconTitleIconView) ViewBindings.findChildViewById(rootView, id);
      if (iconLabelIconView == null) {
        break missingId;
      }

      id = R.id.warningMessageView;
      IconMessageView warningMessageView = (IconMessageView) ViewBindings.findChildViewById(rootView, id);
      if (warningMessageView == null) {
        break missingId;
      }

      // The constructor takes the views in a different order from the field declarations, so
      // arguments must follow its parameter list; the root is cast only after all six children
      // were found.
      return new AccountCardViewBinding((MaterialCardView) rootView, accountAttributesList, accountMetaDataView,
          actionUtilityView, cardLayout, iconLabelIconView, warningMessageView);
    }
    // getResourceName gives the full name in the package:type/entry form, so with
    // warningMessageView absent the message ends with that id's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
