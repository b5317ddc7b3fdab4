/*
 * Holds an Intent and starts it from a given context, doing nothing when it is null;
 * setShowChromeAlert adds a boolean extra to that intent.
 */
package accounts.notifications;

import android.content.Context;
import android.content.Intent;

public class IntentLauncher {

    public Intent intent;

    public IntentLauncher(Intent intent) {
        this.intent = intent;
    }

    public void launch(Context appContext) {
        if (this.intent != null) {
            appContext.startActivity(intent);
        }
    }

    public void setShowChromeAlert(boolean show) {
        intent.putExtra("KEY_SSO_SHOW_CHROME_ALERT", show);
    }
}
