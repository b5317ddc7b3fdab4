// Stand-in for the Mitek MiSnap check-capture SDK's AutoFocusOnceEvent (vendor SDK that no registry serves), posted over EventBus.
package com.miteksystems.misnap.events;

public class AutoFocusOnceEvent {
}
