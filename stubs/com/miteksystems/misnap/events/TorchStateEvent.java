// Stand-in for the Mitek MiSnap check-capture SDK's TorchStateEvent (vendor SDK that no registry serves): "GET" asks for the torch state, "SET"
// switches it.
package com.miteksystems.misnap.events;

public class TorchStateEvent {
  public final String function;
  public final boolean torchOn;

  public TorchStateEvent(String function) {
    this(function, false);
  }

  public TorchStateEvent(String function, boolean torchOn) {
    this.function = function;
    this.torchOn = torchOn;
  }
}
