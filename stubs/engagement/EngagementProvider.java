// Stand-in for the Glia core SDK's screen sharing with a visitor code (its omnibrowse). The served core
// (com.glia:android-sdk) can't start here: Glia.init needs WebRTC's native libraries and Glia's servers, and its
// visitor codes and engagements are made only inside it. This one keeps the FI's site that the app's Glia setup
// hands it, gives the visitor a code for that site, and starts an engagement when an operator enters the code at
// Glia's operator console (operatorEntersCode), telling the subscribers.
package engagement;

import com.glia.androidsdk.SiteApiKey;

import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class EngagementProvider {
  public static final EngagementProvider instance = new EngagementProvider();
  /** How long a visitor code can be entered. */
  static final long CODE_MILLIS = 20 * 60 * 1000L;

  private final SecureRandom random = new SecureRandom();
  private final List<Consumer<EngagementResult>> subscribers = new CopyOnWriteArrayList<>();
  private String siteId;
  private String code;
  private long codeExpires;

  private EngagementProvider() {
  }

  /** Sets the SDK up for the site; without its id and API key there is nothing to share with. */
  public synchronized void init(SiteApiKey key, String siteId) {
    boolean complete = key != null && !isEmpty(key.getId()) && !isEmpty(key.getSecret()) && !isEmpty(siteId);
    this.siteId = complete ? siteId : null;
    code = null;
  }

  public void subscribe(Consumer<EngagementResult> subscriber) {
    subscribers.add(subscriber);
  }

  /** The visitor's code for the site (a new one once the last has expired or was used); null before init. */
  public synchronized String visitorCode() {
    if (siteId == null) {
      return null;
    }
    if (code == null || System.currentTimeMillis() > codeExpires) {
      code = String.format("%06d", random.nextInt(1_000_000));
      codeExpires = System.currentTimeMillis() + CODE_MILLIS;
    }
    return code;
  }

  /** The operator enters the visitor's code: a valid one starts the engagement once; false otherwise. */
  public boolean operatorEntersCode(String entered, String operatorName) {
    synchronized (this) {
      if (code == null || !code.equals(entered) || System.currentTimeMillis() > codeExpires) {
        return false;
      }
      code = null;
    }
    EngagementResult engagement = new EngagementResult(siteId, operatorName);
    subscribers.forEach(subscriber -> subscriber.accept(engagement));
    return true;
  }

  private static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }
}
