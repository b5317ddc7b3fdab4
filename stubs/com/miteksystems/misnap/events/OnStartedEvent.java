// Stand-in for the Mitek MiSnap check-capture SDK's OnStartedEvent (vendor SDK that no registry serves), posted over EventBus.
package com.miteksystems.misnap.events;

public class OnStartedEvent {
}
