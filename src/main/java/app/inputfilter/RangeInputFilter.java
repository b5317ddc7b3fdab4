package app.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only if the whole resulting text parses as an int in min..max, both ends
 * included, is empty, or can still be completed by typing more digits into such an int.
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
      String result =
          dest.subSequence(0, dstart).toString() + source + dest.subSequence(dend, dest.length());
      if (result.isEmpty()) return null;
      int input = Integer.parseInt(result);
      if (inRange(min, max, input)) return null;
      if (input >= 0 && input < min && isPrefixOfInRange(input)) return null;
    } catch (NumberFormatException nfe) {
      // Not a number: the edit is rejected below.
    }
    // "" drops the edit.
    return "";
  }

  public final boolean inRange(int min, int max, int value) {
    return (min <= value && value <= max);
  }

  private boolean isPrefixOfInRange(long value) {
    for (long low = value, high = value; low <= max; low *= 10, high = high * 10 + 9) {
      if (high >= min) return true;
    }
    return false;
  }
}
