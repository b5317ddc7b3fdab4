package app.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only if the whole resulting text parses as an int in min..max, both ends
 * included.
 */
public class RangeInputFilter implements InputFilter {

  public int min, max;

  public RangeInputFilter(int min, int max) {
    // Bounds given in either order are swapped so that min <= max always holds.
    if (min > max) {
      this.max = min;
      this.min = max;
    } else {
      this.min = min;
      this.max = max;
    }
  }

  @Override
  public CharSequence filter(
      CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    try {
      // Text as it would read after the edit; e.g. dest "12" with "3" typed at the end gives 123.
      int input =
          Integer.parseInt(
              dest.subSequence(0, dstart).toString()
                  + source
                  + dest.subSequence(dend, dest.length()));
      if (inRange(min, max, input)) return null;
    } catch (NumberFormatException nfe) {
      // Not a number: the edit is rejected below.
    }
    // "" drops the edit. Clearing all text lands here too, because "" does not parse.
    return "";
  }

  public final boolean inRange(int min, int max, int value) {
    return (min <= value && value <= max);
  }
}
