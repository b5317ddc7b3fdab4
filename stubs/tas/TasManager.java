// Stand-in for IBM Trusteer's mobile risk-assessment manager (the app names it tas.TasManager; vendor SDK that no
// registry serves). A plain device-SDK stand-in: it has no scanner, so after initialize() it reports the threats it
// was told of (none) and removes the ones it is asked to.
package tas;

import android.content.Context;

import com.banking.bankinglibrary.ibm.trusteer.TasDraException;

import java.util.ArrayList;
import java.util.List;

import threats.ThreatInfo;

public final class TasManager {
  /** Return codes of initialize(). */
  public static final int OK = 0;
  public static final int NO_CLIENT_INFO = -1;

  private static final TasManager INSTANCE = new TasManager();
  private final List<ThreatInfo> threats = new ArrayList<>();
  private boolean initialized;

  private TasManager() {
  }

  public static TasManager getInstance() {
    return INSTANCE;
  }

  public synchronized int initialize(String clientInfo, Context context) {
    if (clientInfo == null || clientInfo.isEmpty()) {
      return NO_CLIENT_INFO;
    }
    initialized = true;
    return OK;
  }

  public synchronized ThreatInfo[] getThreats() throws TasDraException {
    if (!initialized) {
      throw new TasDraException("getThreats", NO_CLIENT_INFO);
    }
    return threats.toArray(new ThreatInfo[0]);
  }

  public synchronized void removeThreat(ThreatInfo threat) {
    threats.remove(threat);
  }

  public String getErrorMessage(int returnCode) {
    return returnCode == NO_CLIENT_INFO ? "No client information given" : "Return code " + returnCode;
  }
}
