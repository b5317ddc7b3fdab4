/*
 * Gives typed access to the account_error_view resource, whose root is itself an IconMessageView,
 * so bind casts the root and stores the one object in both rootView and errorView.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.banking.R;
import com.banking.core.ui.widgets.IconMessageView;

public final class AccountErrorViewBinding {
  @NonNull public final IconMessageView rootView;

  @NonNull public final IconMessageView errorView;

  public AccountErrorViewBinding(
      @NonNull IconMessageView rootView,
      @NonNull IconMessageView errorView) {
    this.rootView = rootView;
    this.errorView = errorView;
  }

  @NonNull
  public static AccountErrorViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.account_error_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountErrorViewBinding bind(@NonNull View rootView) {
    // The annotation is not enforced at run time, so this check turns a null root into an
    // exception that names the argument, before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    IconMessageView errorView = (IconMessageView) rootView;

    return new AccountErrorViewBinding(errorView, errorView);
  }
}
