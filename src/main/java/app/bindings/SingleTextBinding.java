/*
 * Wraps a single TextView that is itself the root, as used for the badge's included counter. bind
 * rejects null and casts, so rootView and textView are the same object.
 */
package app.bindings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class SingleTextBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView textView;

  public SingleTextBinding(@NonNull TextView rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @NonNull
  public static SingleTextBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }


      TextView textView = (TextView) rootView;
      return new SingleTextBinding(textView, textView);
  }
}
