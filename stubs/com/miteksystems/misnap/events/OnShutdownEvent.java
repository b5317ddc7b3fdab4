// Stand-in for the Mitek MiSnap check-capture SDK's OnShutdownEvent (vendor SDK that no registry serves), posted over EventBus.
package com.miteksystems.misnap.events;

public class OnShutdownEvent {
}
