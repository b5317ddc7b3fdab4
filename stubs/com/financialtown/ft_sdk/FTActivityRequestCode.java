// Stand-in for the FT (Financial Town) video-call SDK's request codes of its screens (vendor SDK that no registry serves).
package com.financialtown.ft_sdk;

public enum FTActivityRequestCode {
  TERMS(7101),
  RATING(7102);

  private final int value;

  FTActivityRequestCode(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
