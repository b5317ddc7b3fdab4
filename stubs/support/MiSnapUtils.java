// Stand-in for the MiSnap workflow's helper (the app names it support.MiSnapUtils; part of the Mitek MiSnap SDK
// that no registry serves). It reads and writes the capture intent's extras: the job settings JSON under
// "misnap.miteksystems.com.JobSettings" (capture mode 1 manual, 2 auto; torch), the tutorial switches and the
// picture of a result. The stand-in's camera analyses no frames, so it makes no frame-check rules.
package support;

import android.app.Activity;
import android.content.Intent;

import com.miteksystems.misnap.analyzer.MiSnapAnalyzerResult;
import com.miteksystems.misnap.params.DocType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MiSnapUtils {
  public static final String JOB_SETTINGS = "misnap.miteksystems.com.JobSettings";
  public static final String PICTURE = "com.miteksystems.misnap.PICTURE";
  public static final String DOC_TYPE = "com.miteksystems.misnap.DOC_TYPE";
  public static final String AUTO_TUTORIAL = "AutoTutorialEnabled";
  public static final String MANUAL_TUTORIAL = "ManualTutorialEnabled";
  public static final String CHECK_BACK_TUTORIAL = "CheckBackTutorialEnabled";
  public static final String FLASH_SUPPORTED = "FlashSupported";
  public static final String FLASH_ON = "FlashOn";

  private static int captureMode = 2;

  private MiSnapUtils() {
  }

  /** When a frame check fails, the hint and spoken hint to give. */
  public static final class FrameCheckRule {
    private final MiSnapAnalyzerResult.FrameChecks check;
    private final int hintResId;
    private final int speechResId;
    private final boolean skippedWhenEdgesPass;

    public FrameCheckRule(MiSnapAnalyzerResult.FrameChecks check, int hintResId, int speechResId,
        boolean skippedWhenEdgesPass) {
      this.check = check;
      this.hintResId = hintResId;
      this.speechResId = speechResId;
      this.skippedWhenEdgesPass = skippedWhenEdgesPass;
    }

    public MiSnapAnalyzerResult.FrameChecks getCheck() {
      return check;
    }

    public int getHintResId() {
      return hintResId;
    }

    public int getSpeechResId() {
      return speechResId;
    }

    public boolean isSkippedWhenEdgesPass() {
      return skippedWhenEdgesPass;
    }
  }

  public static synchronized void setCaptureMode(int mode) {
    captureMode = mode;
  }

  public static synchronized boolean isVideoCaptureEnabled() {
    return captureMode == 2;
  }

  public static Intent buildAutoCaptureIntent(Intent intent, boolean flashOn) {
    return withCaptureMode(intent, 2, flashOn);
  }

  public static Intent buildManualCaptureIntent(Intent intent, boolean flashOn) {
    return withCaptureMode(intent, 1, flashOn);
  }

  private static Intent withCaptureMode(Intent intent, int mode, boolean flashOn) {
    Intent result = new Intent(intent);
    try {
      String json = getJobSettingsJson(intent, JOB_SETTINGS);
      JSONObject settings = json == null ? new JSONObject() : new JSONObject(json);
      settings.put("MiSnapCaptureMode", mode);
      settings.put("MiSnapTorchMode", flashOn ? 1 : 0);
      result.putExtra(JOB_SETTINGS, settings.toString());
    } catch (JSONException e) {
      throw new IllegalArgumentException("Bad MiSnap job settings", e);
    }
    setCaptureMode(mode);
    return result;
  }

  public static String getJobSettingsJson(Intent intent, String key) {
    return intent.getStringExtra(key);
  }

  public static boolean isAutoTutorialEnabled(Intent intent) {
    return intent.getBooleanExtra(AUTO_TUTORIAL, true);
  }

  public static boolean isManualTutorialEnabled(Intent intent) {
    return intent.getBooleanExtra(MANUAL_TUTORIAL, true);
  }

  public static boolean isCheckBackTutorialEnabled(Intent intent) {
    return intent.getBooleanExtra(CHECK_BACK_TUTORIAL, true);
  }

  public static boolean isFlashSupported(Intent intent) {
    return intent.getBooleanExtra(FLASH_SUPPORTED, false);
  }

  public static Map<MiSnapAnalyzerResult.FrameChecks, FrameCheckRule> buildFrameCheckRules(DocType docType) {
    return new LinkedHashMap<>();
  }

  /** The intent that hands the captured picture back to the screen that asked for it. */
  public static Intent buildResultIntent(Activity activity, byte[] picture, String docType, Intent captureIntent,
      boolean autoTutorial, boolean manualTutorial, boolean checkBackTutorial, boolean flashOn) {
    Intent result = flags(new Intent(activity, activity.getClass()), autoTutorial, manualTutorial, checkBackTutorial,
        flashOn);
    result.putExtras(captureIntent);
    result.putExtra(PICTURE, picture);
    result.putExtra(DOC_TYPE, docType);
    result.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    return result;
  }

  public static Intent buildCancelIntent(Intent captureIntent, boolean autoTutorial, boolean manualTutorial,
      boolean checkBackTutorial, boolean flashOn) {
    return flags(new Intent(captureIntent), autoTutorial, manualTutorial, checkBackTutorial, flashOn);
  }

  private static Intent flags(Intent intent, boolean autoTutorial, boolean manualTutorial, boolean checkBackTutorial,
      boolean flashOn) {
    return intent.putExtra(AUTO_TUTORIAL, autoTutorial)
        .putExtra(MANUAL_TUTORIAL, manualTutorial)
        .putExtra(CHECK_BACK_TUTORIAL, checkBackTutorial)
        .putExtra(FLASH_ON, flashOn);
  }
}
