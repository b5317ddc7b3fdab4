/*
 * Gives typed access to the account_card_layout resource, whose root is itself an AccountCard, so
 * bind just casts the root and stores it in both fields.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.banking.R;
import com.banking.accounts.ui.AccountCard;

public final class AccountCardLayoutBinding {
  @NonNull public final AccountCard rootView;

  @NonNull public final AccountCard accountCard;

  public AccountCardLayoutBinding(
      @NonNull AccountCard rootView,
      @NonNull AccountCard accountCard) {
    this.rootView = rootView;
    this.accountCard = accountCard;
  }

  @NonNull
  public static AccountCardLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still lets parent supply layout params, and adding the view
    // afterwards keeps the returned root the inflated view rather than parent.
    View root = inflater.inflate(R.layout.account_card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountCardLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    AccountCard accountCard = (AccountCard) rootView;

    return new AccountCardLayoutBinding(accountCard, accountCard);
  }
}
