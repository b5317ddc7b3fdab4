// Stand-in for the base class of Adobe's old AppMeasurement library for Android
// (com.adobe.adms.measurement.ADMS_MeasurementBase, a vendor SDK that no registry serves). The app calls it under
// the short member names its build left, so the stand-in keeps those names. It builds an Adobe data-collection
// hit URL from the report suite, tracking server, eVars, props and the page or event, and hands it to S(), which
// the app's subclass queues for sending; the device details come from the subclass's overrides.
package com.adobe.adms.measurement;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public abstract class ADMS_MeasurementBase {
  /** Offline tracking enabled. */
  public boolean i;
  /** Poll interval of the offline queue, in seconds. */
  public int j;
  /** User agent of the hits; built by the subclass. */
  public String J;
  /** Debug logging enabled. */
  public boolean h;

  private String reportSuiteId;
  private String trackingServer;
  private boolean ssl;
  private String campaign;
  private final Map<Integer, String> eVars = new TreeMap<>();
  private final Map<Integer, String> props = new TreeMap<>();

  /** Configures the report suite and the tracking server. */
  public void f(String reportSuiteId, String trackingServer) {
    this.reportSuiteId = reportSuiteId;
    this.trackingServer = trackingServer;
  }

  /** Sends hits over https. */
  public void E0(boolean ssl) {
    this.ssl = ssl;
  }

  /** Offline tracking: hits are kept while they can't be sent. */
  public void d0(boolean offlineEnabled) {
    setOfflineEnabled(offlineEnabled);
  }

  /** Sets the offline flag; the platform's subclass also hands it to its hit queue. */
  public void setOfflineEnabled(boolean offlineEnabled) {
    this.i = offlineEnabled;
  }

  /** Debug logging. */
  public void W(boolean debugLogging) {
    this.h = debugLogging;
  }

  /** Sets (or with null clears) eVar n. */
  public void X(int n, String value) {
    put(eVars, n, value);
  }

  /** Sets (or with null clears) prop n. */
  public void b0(int n, String value) {
    put(props, n, value);
  }

  /** Sets (or with null clears) the campaign sent with the following hits. */
  public void V(String campaign) {
    this.campaign = campaign;
  }

  /** Tracks the app section as the channel of a page view. */
  public void U(String section) {
    send("ch", section, null);
  }

  /** Tracks a page view (state). */
  public void k0(String pageName) {
    send("pageName", pageName, null);
  }

  /** Tracks a page view (state) with context data. */
  public void l0(String pageName, Map<String, Object> contextData) {
    send("pageName", pageName, contextData);
  }

  /** Tracks an event as a custom link. */
  public void m0(String event) {
    send("pev2", event, null);
  }

  /** Tracks an event as a custom link, with context data. */
  public void n0(String event, Map<String, Object> contextData) {
    send("pev2", event, contextData);
  }

  /** True for a string that is neither null nor empty. */
  public boolean E(String value) {
    return value != null && !value.isEmpty();
  }

  /** Hands a finished hit to the sender. */
  public abstract void S(String hit);

  /** Charset of the hit's values. */
  public abstract String o();

  /** Visitor id. */
  public abstract String p();

  /** Application id (name/version). */
  public abstract String m();

  /** Mobile carrier. */
  public abstract String n();

  /** Screen resolution. */
  public abstract String u();

  /** Debug log line. */
  public abstract void g(String message);

  /** Device model. */
  public abstract String s();

  /** Operating system. */
  public abstract String r();

  private static void put(Map<Integer, String> vars, int n, String value) {
    if (value == null) {
      vars.remove(n);
    } else {
      vars.put(n, value);
    }
  }

  private void send(String key, String value, Map<String, Object> contextData) {
    if (!E(reportSuiteId) || !E(trackingServer)) {
      g("Not configured: no report suite or tracking server");
      return;
    }
    StringBuilder hit = new StringBuilder(ssl ? "https://" : "http://").append(trackingServer)
        .append("/b/ss/").append(reportSuiteId).append("/0/AND/s").append(System.currentTimeMillis())
        .append("?AQB=1&ndh=1");
    param(hit, key, value);
    if ("pev2".equals(key)) {
      param(hit, "pe", "lnk_o");
    }
    param(hit, "vid", p());
    param(hit, "ce", o());
    param(hit, "v0", campaign);
    for (Map.Entry<Integer, String> e : eVars.entrySet()) {
      param(hit, "v" + e.getKey(), e.getValue());
    }
    for (Map.Entry<Integer, String> e : props.entrySet()) {
      param(hit, "c" + e.getKey(), e.getValue());
    }
    if (contextData != null) {
      for (Map.Entry<String, Object> e : new TreeMap<>(contextData).entrySet()) {
        param(hit, "c." + e.getKey(), String.valueOf(e.getValue()));
      }
    }
    param(hit, "a.AppID", m());
    param(hit, "a.CarrierName", n());
    param(hit, "a.Resolution", u());
    param(hit, "a.DeviceName", s());
    param(hit, "a.OSVersion", r());
    hit.append("&AQE=1");
    S(hit.toString());
  }

  private void param(StringBuilder hit, String key, String value) {
    if (!E(value)) {
      return;
    }
    try {
      hit.append('&').append(key).append('=').append(URLEncoder.encode(value, E(o()) ? o() : "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      ADMS_DefaultValues.b(e);
    }
  }
}
