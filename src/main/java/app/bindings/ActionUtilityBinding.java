/*
 * Binds the action utility layout, two MaterialButtons and a plain Button inside a
 * ConstraintLayout, to typed fields. inflate creates R.layout.action_utility_view and delegates to
 * bind. bind checks each button by id and throws a NullPointerException naming the first one it
 * cannot find. The root ConstraintLayout fills both rootView and containerLayout.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.banking.R;
import com.google.android.material.button.MaterialButton;

public final class ActionUtilityBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final MaterialButton actionButton2;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final Button utilityButton;

  public ActionUtilityBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton actionButton, @NonNull MaterialButton actionButton2,
      @NonNull ConstraintLayout containerLayout, @NonNull Button utilityButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.actionButton2 = actionButton2;
    this.containerLayout = containerLayout;
    this.utilityButton = utilityButton;
  }

  @NonNull
  public static ActionUtilityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets parent supply layout params. attachToParent
    // true needs a non-null parent, because addView is then called on it.
    View root = inflater.inflate(R.layout.action_utility_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionUtilityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in the order actionButton, actionButton2, utilityButton. If two are missing,
    // only the first in this order is reported.
    missingId: {
      id = R.id.actionButton;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.actionButton2;
      MaterialButton actionButton2 = ViewBindings.findChildViewById(rootView, id);
      if (actionButton2 == null) {
        break missingId;
      }

      // The cast sits between lookups but does not touch id. A root that is not a ConstraintLayout
      // fails here with ClassCastException rather than with the missing-view message.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.utilityButton;
      Button utilityButton = ViewBindings.findChildViewById(rootView, id);
      if (utilityButton == null) {
        break missingId;
      }

      return new ActionUtilityBinding((ConstraintLayout) rootView, actionButton, actionButton2,
          containerLayout, utilityButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
