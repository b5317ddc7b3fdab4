// Stand-in for the Ondot card-controls SDK's screen parameters (vendor SDK that no registry serves), handed on in a
// Bundle: the card session the screen works in, the subscriber's cards (id, name, last four digits, locked) and the
// card alert it was opened for, if any.
package com.ondotsystems.mcs.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CardAppScreenParams implements Parcelable {
  public String cardSession;
  public final List<String[]> cards = new ArrayList<>();
  public String alert;

  public CardAppScreenParams() {
  }

  public static final Creator<CardAppScreenParams> CREATOR = new Creator<CardAppScreenParams>() {
    @Override
    public CardAppScreenParams createFromParcel(Parcel source) {
      CardAppScreenParams params = new CardAppScreenParams();
      params.cardSession = source.readString();
      params.alert = source.readString();
      for (int i = source.readInt(); i > 0; i--) {
        params.cards.add(source.createStringArray());
      }
      return params;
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
    dest.writeString(cardSession);
    dest.writeString(alert);
    dest.writeInt(cards.size());
    for (String[] card : cards) {
      dest.writeStringArray(card);
    }
  }
}
