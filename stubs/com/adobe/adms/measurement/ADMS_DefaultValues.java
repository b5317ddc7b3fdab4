// Stand-in for ADMS_DefaultValues of Adobe's old AppMeasurement library for Android (vendor SDK that no registry
// serves); the app calls its short-named b() to report an exception.
package com.adobe.adms.measurement;

import android.util.Log;

public final class ADMS_DefaultValues {
  private ADMS_DefaultValues() {
  }

  /** Logs an exception the measurement code caught. */
  public static void b(Exception e) {
    Log.w("ADMS", "AppMeasurement exception", e);
  }
}
