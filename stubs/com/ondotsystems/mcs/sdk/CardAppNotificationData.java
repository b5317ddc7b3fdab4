// Stand-in for the Ondot card-controls SDK's notification payload (vendor SDK that no registry serves).
package com.ondotsystems.mcs.sdk;

import java.io.Serializable;

public class CardAppNotificationData implements Serializable {
}
