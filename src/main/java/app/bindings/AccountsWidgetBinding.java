/*
 * Holds typed references to the views of the accounts widget layout. inflate builds
 * R.layout.accounts_widget_view and passes the result to bind. bind looks up each required child
 * by id and wraps the two included header rows in GroupHeaderBinding. Only then does it call the
 * constructor. A missing required view stops bind with a NullPointerException naming that id, so
 * any binding it returns has every field filled. The root LinearLayout is stored twice, as
 * rootView and as containerLayout.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.banking.R;
import com.banking.accounts.ui.AccountsWidgetLoadingView;
import com.banking.accounts.ui.TextCardView;
import com.banking.accounts.ui.VerticalIconTitleDescriptionView;

/**
 * Instances come from bind only after every required lookup has succeeded, and all fields are
 * final, so a binding keeps pointing at the same views.
 */
public final class AccountsWidgetBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerLayout;

  /**
   * Holds the view whose id is accountsWidgetLoadingView.
   */
  @NonNull
  public final AccountsWidgetLoadingView accountsWidget;

  /**
   * Binding of the included row with id externalAccountsGroupingRow, built by
   * GroupHeaderBinding.bind rather than kept as a raw View.
   */
  @NonNull
  public final GroupHeaderBinding externalAccountsGroupingRow;

  @NonNull
  public final RecyclerView externalAccountsList;

  @NonNull
  public final RecyclerView favoriteAccountsList;

  @NonNull
  public final GroupHeaderBinding otherAccountsGroupingRow;

  @NonNull
  public final RecyclerView otherAccountsList;

  @NonNull
  public final TextCardView regDDTextCardView;

  @NonNull
  public final TextCardView utilityCardView;

  @NonNull
  public final View utilityCardViewDivider;

  @NonNull
  public final VerticalIconTitleDescriptionView verticalIconTitleDescriptionView;

  public AccountsWidgetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerLayout, @NonNull AccountsWidgetLoadingView accountsWidget,
      @NonNull GroupHeaderBinding externalAccountsGroupingRow,
      @NonNull RecyclerView externalAccountsList, @NonNull RecyclerView favoriteAccountsList,
      @NonNull GroupHeaderBinding otherAccountsGroupingRow,
      @NonNull RecyclerView otherAccountsList, @NonNull TextCardView regDDTextCardView,
      @NonNull TextCardView utilityCardView, @NonNull View utilityCardViewDivider,
      @NonNull VerticalIconTitleDescriptionView verticalIconTitleDescriptionView) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.accountsWidget = accountsWidget;
    this.externalAccountsGroupingRow = externalAccountsGroupingRow;
    this.externalAccountsList = externalAccountsList;
    this.favoriteAccountsList = favoriteAccountsList;
    this.otherAccountsGroupingRow = otherAccountsGroupingRow;
    this.otherAccountsList = otherAccountsList;
    this.regDDTextCardView = regDDTextCardView;
    this.utilityCardView = utilityCardView;
    this.utilityCardViewDivider = utilityCardViewDivider;
    this.verticalIconTitleDescriptionView = verticalIconTitleDescriptionView;
  }

  @NonNull
  public static AccountsWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed even when not attaching so that LayoutInflater can build the root's layout
    // params from it. Attaching is done by hand afterwards. A request to attach with a null parent
    // fails on the addView call.
    View root = inflater.inflate(R.layout.accounts_widget_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountsWidgetBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // With several views missing, only the earliest in this lookup sequence is reported, because
    // the first failing check breaks out of the block.
    missingId: {
      // The root itself is the container. The cast throws ClassCastException if bind is given a
      // view that is not a LinearLayout.
      LinearLayout containerLayout = (LinearLayout) rootView;

      id = R.id.accountsWidgetLoadingView;
      AccountsWidgetLoadingView accountsWidget = ViewBindings.findChildViewById(rootView, id);
      if (accountsWidget == null) {
        break missingId;
      }

      id = R.id.externalAccountsGroupingRow;
      View externalAccountsGroupingRow = ViewBindings.findChildViewById(rootView, id);
      if (externalAccountsGroupingRow == null) {
        break missingId;
      }
      // The included row becomes its own binding here, so callers reach its children through the
      // GroupHeaderBinding rather than through the raw View.
      GroupHeaderBinding binding_externalAccountsGroupingRow = GroupHeaderBinding.bind(externalAccountsGroupingRow);

      id = R.id.externalAccountsList;
      RecyclerView externalAccountsList = ViewBindings.findChildViewById(rootView, id);
      if (externalAccountsList == null) {
        break missingId;
      }

      id = R.id.favoriteAccountsList;
      RecyclerView favoriteAccountsList = ViewBindings.findChildViewById(rootView, id);
      if (favoriteAccountsList == null) {
        break missingId;
      }

      id = R.id.otherAccountsGroupingRow;
      View otherAccountsGroupingRow = ViewBindings.findChildViewById(rootView, id);
      if (otherAccountsGroupingRow == null) {
        break missingId;
      }
      GroupHeaderBinding binding_otherAccountsGroupingRow = GroupHeaderBinding.bind(otherAccountsGroupingRow);

      id = R.id.otherAccountsList;
      RecyclerView otherAccountsList = ViewBindings.findChildViewById(rootView, id);
      if (otherAccountsList == null) {
        break missingId;
      }

      id = R.id.regDDTextCardView;
      TextCardView regDDTextCardView = ViewBindings.findChildViewById(rootView, id);
      if (regDDTextCardView == null) {
        break missingId;
      }

      id = R.id.utilityCardView;
      TextCardView utilityCardView = ViewBindings.findChildViewById(rootView, id);
      if (utilityCardView == null) {
        break missingId;
      }

      id = R.id.utilityCardViewDivider;
      View utilityCardViewDivider = ViewBindings.findChildViewById(rootView, id);
      if (utilityCardViewDivider == null) {
        break missingId;
      }

      id = R.id.verticalIconTitleDescriptionView;
      VerticalIconTitleDescriptionView verticalIconTitleDescriptionView = ViewBindings.findChildViewById(rootView, id);
      if (verticalIconTitleDescriptionView == null) {
        break missingId;
      }

      return new AccountsWidgetBinding((LinearLayout) rootView, containerLayout, accountsWidget,
          binding_externalAccountsGroupingRow, externalAccountsList, favoriteAccountsList,
          binding_otherAccountsGroupingRow, otherAccountsList, regDDTextCardView, utilityCardView,
          utilityCardViewDivider, verticalIconTitleDescriptionView);
    }
    // Example: if favoriteAccountsList is absent, the first four lookups succeed and id holds
    // R.id.favoriteAccountsList at the break. The message then ends with that id's name in the
    // package:id/name form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
