/*
 * Binds a key/value row, two TextViews inside a ConstraintLayout, to typed fields. inflate creates
 * R.layout.horizontal_key_value_text_view and passes it to bind. bind requires keyText and
 * valueText and throws a NullPointerException naming the first missing one. The root fills both
 * rootView and containerLayout.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.banking.R;

public final class HorizontalKeyValueBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView keyText;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final TextView valueText;

  public HorizontalKeyValueBinding(@NonNull ConstraintLayout rootView, @NonNull TextView keyText,
      @NonNull ConstraintLayout containerLayout, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.keyText = keyText;
    this.containerLayout = containerLayout;
    this.valueText = valueText;
  }

  @NonNull
  public static HorizontalKeyValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params during inflation. Attaching happens only through addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.horizontal_key_value_text_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalKeyValueBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.keyText;
      TextView keyText = ViewBindings.findChildViewById(rootView, id);
      if (keyText == null) {
        break missingId;
      }

      // A root of the wrong type throws ClassCastException here only after keyText was found. If
      // keyText is absent, the missing-view message comes first.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.valueText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      return new HorizontalKeyValueBinding((ConstraintLayout) rootView, keyText, containerLayout,
          valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
