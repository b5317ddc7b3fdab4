// Stand-in for the FT (Financial Town) video-call SDK's local-broadcast contract (vendor SDK that no registry serves):
// the actions its service announces itself and its authentication with, and how the groups and the web-socket state
// are read from its broadcasts. The stand-in service (com.financialtown.ft_sdk.FT_MobileWebService) sends none.
package videocall;

import android.content.Intent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class VideoCallBroadcasts {

  public static final String serviceReadyAction = "videocall.SERVICE_READY";
  public static final String authenticationAction = "videocall.AUTHENTICATION";

  private VideoCallBroadcasts() {
  }

  /** The advisor groups (id to name) a groups broadcast carries; null if it carries none. */
  @SuppressWarnings("unchecked")
  public static Map<String, String> getGroups(Intent intent) {
    if (intent == null) {
      return null;
    }
    Serializable groups = intent.getSerializableExtra("groups");
    return groups instanceof Map ? new HashMap<>((Map<String, String>) groups) : null;
  }

  public static boolean isWebSocketConnected(Intent intent) {
    return intent != null && intent.getBooleanExtra("connected", false);
  }
}
