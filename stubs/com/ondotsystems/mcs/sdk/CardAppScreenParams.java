// Stand-in for the Ondot card-controls SDK's screen parameters (vendor SDK that no registry serves), handed on in a Bundle.
package com.ondotsystems.mcs.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class CardAppScreenParams implements Parcelable {
  public static final Creator<CardAppScreenParams> CREATOR = new Creator<CardAppScreenParams>() {
    @Override
    public CardAppScreenParams createFromParcel(Parcel source) {
      return new CardAppScreenParams();
    }

    @Override
    public CardAppScreenParams[] newArray(int size) {
      return new CardAppScreenParams[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }
}
