/*
 * Wraps an already inflated group header whose root is a ConstraintLayout. There is no inflate
 * method, so callers inflate the layout themselves and pass its root to bind. bind finds the
 * divider, icon, item count and label by id, stopping at the first missing one, and stores the
 * root twice, as rootView and rootLayout.
 */
package app.bindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.banking.R;

public final class GroupHeaderBinding {
  @NonNull public final ConstraintLayout rootView;

  /**
   * Always the same object as rootView, since bind passes the one cast root for both.
   */
  @NonNull public final ConstraintLayout rootLayout;

  @NonNull public final View divider;

  @NonNull public final ImageView groupIcon;

  @NonNull public final TextView groupItemsCount;

  @NonNull public final TextView groupLabel;

  public GroupHeaderBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull View divider,
      @NonNull ImageView groupIcon,
      @NonNull TextView groupItemsCount,
      @NonNull TextView groupLabel,
      @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.divider = divider;
    this.groupIcon = groupIcon;
    this.groupItemsCount = groupItemsCount;
    this.groupLabel = groupLabel;
  }

  @NonNull
  public static GroupHeaderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is named in the exception.
    int id;
    missingId: {
      id = R.id.divider;
      // A missing divider is reported before the icon, count or label are looked up, because the
      // block is left at the first null.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.groupIcon;
      ImageView groupIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (groupIcon == null) {
        break missingId;
      }

      id = R.id.groupItemsCount;
      TextView groupItemsCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (groupItemsCount == null) {
        break missingId;
      }

      id = R.id.groupLabel;
      TextView groupLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (groupLabel == null) {
        break missingId;
      }

      // The cast happens only after all four children were found, so a root of another class that
      // also lacks children reports the missing id rather than a ClassCastException.
      ConstraintLayout root = (ConstraintLayout) rootView;
      return new GroupHeaderBinding(root, divider, groupIcon, groupItemsCount, groupLabel, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
