/*
 * Gives typed access to the account_attributes_layout resource, whose root is itself a
 * HorizontalKeyValueTextView, so rootView and keyValueView always end up as the same object.
 * inflate creates the view unattached, adds it to parent when asked, and hands it to bind, which
 * only casts it.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.banking.R;
import com.banking.accounts.ui.HorizontalKeyValueTextView;

public final class AccountAttributesLayoutBinding {
  @NonNull public final HorizontalKeyValueTextView rootView;

  @NonNull public final HorizontalKeyValueTextView keyValueView;

  public AccountAttributesLayoutBinding(
      @NonNull HorizontalKeyValueTextView rootView,
      @NonNull HorizontalKeyValueTextView keyValueView) {
    this.rootView = rootView;
    this.keyValueView = keyValueView;
  }

  @NonNull
  public static AccountAttributesLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.account_attributes_layout, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null even though it is marked nullable,
      // because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountAttributesLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup happens, and a root of any other class fails here with ClassCastException.
    HorizontalKeyValueTextView keyValueView = (HorizontalKeyValueTextView) rootView;

    return new AccountAttributesLayoutBinding(keyValueView, keyValueView);
  }
}
