/*
 * Binds an already inflated notification badge: a RelativeLayout with a message icon and an
 * included counter. There is no inflate, so the view comes from an enclosing layout such as the
 * home page toolbar. bind requires counter and message_icon, binds counter through
 * SingleTextBinding.bind, and throws a NullPointerException naming the first missing id.
 */
package app.bindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.banking.R;

public final class NotificationBadgeBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final SingleTextBinding counter;

  @NonNull
  public final ImageView messageIcon;

  @NonNull
  public final RelativeLayout containerLayout;

  public NotificationBadgeBinding(@NonNull RelativeLayout rootView,
      @NonNull SingleTextBinding counter, @NonNull ImageView messageIcon,
      @NonNull RelativeLayout containerLayout) {
    this.rootView = rootView;
    this.counter = counter;
    this.messageIcon = messageIcon;
    this.containerLayout = containerLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationBadgeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.counter;
      View counter = ViewBindings.findChildViewById(rootView, id);
      if (counter == null) {
        break missingId;
      }
      // SingleTextBinding.bind casts the counter view to TextView, so the included counter must be
      // a TextView or a ClassCastException is thrown here.
      SingleTextBinding binding_counter = SingleTextBinding.bind(counter);

      id = R.id.message_icon;
      ImageView messageIcon = ViewBindings.findChildViewById(rootView, id);
      if (messageIcon == null) {
        break missingId;
      }

      RelativeLayout containerLayout = (RelativeLayout) rootView;

      return new NotificationBadgeBinding(containerLayout, binding_counter, messageIcon,
          containerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
