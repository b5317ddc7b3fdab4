package com.banking.bankinglibrary.utils;

import android.content.Context;
import android.text.TextUtils;

import com.banking.bankinglibrary.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Enum constants in priority order. fromNames picks the earliest-declared constant among the
 * reported errors.
 */
public enum VertifyHardErrors {
    TooDark(1),
    TooLight(2),
    SpotNoise(3),
    UndersizedImage(4),
    OversizedImage(5),
    FoldedCorners(6),
    ExcessSkew(7),
    BelowMinSize(8),
    AboveMaxSize(9),
    FrontRecognition(10),
    BackTooDark(11),
    BackTooLight(12),
    OutOfScale(13),
    BackUndersizedImage(14),
    BackOversizedImage(15),
    BackBelowMinSize(16),
    BackAboveMaxSize(17),
    BackRecognition(18),
    CropError(19),
    BackCropError(20),
    SystemError(21),
    General(22),
	RearEndorsement(23),
	MICRLocate(24),
	BackMICRLocate(25), //this is the front MICR error that shows on the back
    OutOfFocus(26),
	UpsideDown(27),
	FramingError(28),
	DupSuspectUsability(29);

  private int mIntPriority;
  public String mStrUserErrorMessage;
  public static boolean resourcesLoaded = false;

  VertifyHardErrors(int priority){
    mIntPriority = priority;
  }

  public static void reloadMessages(Context context) {
      // Clearing the flag makes loadUserMessages skip its early return and read the strings again.
      resourcesLoaded = false;
	  loadUserMessages(context);
  }
	
  //this function will create a list and sort it then return the error that has the highest priority whenever there are multiple errors returned
  public static VertifyHardErrors fromNames(String[] errors){
    List<VertifyHardErrors> list = new ArrayList<>();
    for(int i = 0; i < errors.length; i++){
      try {
        // A null entry throws on trim(). Like an unknown name, it falls into the catch and becomes
        // General.
        list.add(VertifyHardErrors.valueOf(errors[i].trim()));
      } catch (Exception e) {
        list.add(VertifyHardErrors.valueOf("General")); //invalid enum string should show something
      }
    }
    // Enum natural order is declaration order, so the earliest-declared constant wins and
    // mIntPriority is never read. The two agree because each priority equals position+1.
    Collections.sort(list);
    // An empty errors array leaves the list empty, and this throws IndexOutOfBoundsException.
    return list.get(0);
  }

  //like fromNames but handles top of back error string selection
  public static VertifyHardErrors fromNamesWithSide(String[] errors, int side) {
    int index = -1;
    for (int i = 0; i < errors.length; i++) {
      if (!TextUtils.isEmpty(errors[i]) && errors[i].equals("MICRLocate")) {
        index = i;
        break;
      }
    }
    // 1002 marks the back side
    if(index != -1 && side == 1002) {
      // Only the first MICRLocate entry is rewritten, and the caller's array is changed in place.
      errors[index] = "BackMICRLocate";
    }
    return fromNames(errors);
  }  

  public static void loadUserMessages(Context ctx) {
	if (resourcesLoaded) return;
    String[] errorMessages = ctx.getResources().getStringArray(R.array.error_user_message);
    VertifyHardErrors[] values = VertifyHardErrors.values();
    for(int i = 0; i < errorMessages.length; i++) {
      // Messages are matched to constants by position, so the string array must follow declaration
      // order. A longer array throws ArrayIndexOutOfBoundsException. A shorter one leaves later
      // constants with a null message.
      values[i].mStrUserErrorMessage = errorMessages[i];
    }
	resourcesLoaded = true;
  }
	
}
