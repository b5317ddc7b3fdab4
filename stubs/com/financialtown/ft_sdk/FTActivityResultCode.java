// Stand-in for the FT (Financial Town) video-call SDK's result codes of its screens (vendor SDK that no registry serves).
package com.financialtown.ft_sdk;

public enum FTActivityResultCode {
  TERMS_AND_CONDITIONS_REJECTED(7201),
  VIDEO_CONNECTION_SUCCESS(7202),
  VIDEO_CONNECTION_FAILURE(7203),
  VIDEO_NO_SUPPORT(7204);

  private final int value;

  FTActivityResultCode(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /** The code with this value, or null. */
  public static FTActivityResultCode fromValue(int value) {
    for (FTActivityResultCode code : values()) {
      if (code.value == value) {
        return code;
      }
    }
    return null;
  }
}
