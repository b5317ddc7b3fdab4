// Stand-in for the Mitek MiSnap check-capture SDK's OnTorchStateEvent (vendor SDK that no registry serves): 1 on, 0 off, -1 no torch.
package com.miteksystems.misnap.events;

public class OnTorchStateEvent {
  public final int currentTorchState;

  public OnTorchStateEvent(int currentTorchState) {
    this.currentTorchState = currentTorchState;
  }
}
