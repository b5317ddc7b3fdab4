// Stand-in for the Mitek MiSnap check-capture SDK's ShutdownEvent (vendor SDK that no registry serves): asks the camera to shut down.
package com.miteksystems.misnap.events;

public class ShutdownEvent {
  public final int code;
  public final String reason;

  public ShutdownEvent(int code, String reason) {
    this.code = code;
    this.reason = reason;
  }
}
