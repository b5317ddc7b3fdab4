// Stand-in for the Ondot card-controls SDK's process lifecycle observer (vendor SDK that no registry serves); the stand-in needs no
// callback.
package com.ondotsystems.mcs;

import androidx.lifecycle.DefaultLifecycleObserver;

public class CardAppLifeCycleOwner implements DefaultLifecycleObserver {
}
