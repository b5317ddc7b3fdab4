// Stand-in for the Mitek MiSnap check-capture SDK's OnCapturedFrameEvent (vendor SDK that no registry serves): carries the captured picture.
package com.miteksystems.misnap.events;

import android.content.Intent;

public class OnCapturedFrameEvent {
  public final Intent returnIntent;

  public OnCapturedFrameEvent(Intent returnIntent) {
    this.returnIntent = returnIntent;
  }
}
