// Stand-in for the Entrust digital-card SDK's mock Google Pay screen (vendor SDK that no registry serves); the app
// opens it only when the SDK's mock wallet is switched on.
package com.entrust.digitalcard.mock.ui;

import android.app.Activity;

public class GooglePayMockActivity extends Activity {
}
