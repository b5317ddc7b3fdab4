// Stand-in for the Mitek MiSnap check-capture SDK's OnAutoFocusedOnceEvent (vendor SDK that no registry serves).
package com.miteksystems.misnap.events;

public class OnAutoFocusedOnceEvent {
  public final boolean isFocused;

  public OnAutoFocusedOnceEvent(boolean isFocused) {
    this.isFocused = isFocused;
  }
}
