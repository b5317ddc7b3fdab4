// Stand-in for the Glia core SDK's omnibrowse engagement (see EngagementProvider): the engagement an operator started
// with the visitor's code, sharing the app's own screens (APP_BOUNDED). Chat, media, files and surveys are not part
// of a screen-sharing engagement here; they give nothing.
package engagement;

import android.content.Intent;
import android.net.Uri;

import com.glia.androidsdk.Engagement;
import com.glia.androidsdk.GliaException;
import com.glia.androidsdk.RequestCallback;
import com.glia.androidsdk.chat.Chat;
import com.glia.androidsdk.comms.Media;
import com.glia.androidsdk.engagement.EngagementFile;
import com.glia.androidsdk.engagement.EngagementState;
import com.glia.androidsdk.engagement.Survey;
import com.glia.androidsdk.liveobservation.LiveObservation;
import com.glia.androidsdk.screensharing.ScreenSharing;

import java.io.File;
import java.util.function.Consumer;

import kotlin.Unit;

public final class EngagementResult implements Engagement {
  public final String siteId;
  public final String operatorName;
  private final ScreenSharing screenSharing = new ScreenSharing() {
    @Override
    public <T> void on(ScreenSharingEvent<T> event, Consumer<T> listener) {
    }

    @Override
    public <T> void off(ScreenSharingEvent<T> event, Consumer<T> listener) {
    }
  };

  EngagementResult(String siteId, String operatorName) {
    this.siteId = siteId;
    this.operatorName = operatorName;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }

  @Override
  public ScreenSharing getScreenSharing() {
    return screenSharing;
  }

  @Override
  public Chat getChat() {
    return null;
  }

  @Override
  public Media getMedia() {
    return null;
  }

  @Override
  public EngagementState getState() {
    return null;
  }

  @Override
  public void getSurvey(RequestCallback<Survey> callback) {
    callback.onResult(null, null);
  }

  @Override
  public LiveObservation getLiveObservation() {
    return null;
  }

  @Override
  public void uploadFile(File file, RequestCallback<EngagementFile> callback) {
    callback.onResult(null, new GliaException("No files in screen sharing", GliaException.Cause.INVALID_INPUT));
  }

  @Override
  public void uploadFile(Uri uri, RequestCallback<EngagementFile> callback) {
    callback.onResult(null, new GliaException("No files in screen sharing", GliaException.Cause.INVALID_INPUT));
  }

  @Override
  public void end(Consumer<GliaException> callback) {
    callback.accept(null);
  }

  @Override
  public <T> void on(EngagementEvent<T> event, Consumer<T> listener) {
  }

  @Override
  public void on(EngagementEvent<? super Unit> event, Runnable listener) {
  }

  @Override
  public <T> void off(EngagementEvent<T> event, Consumer<T> listener) {
  }

  @Override
  public void off(EngagementEvent<? super Unit> event, Runnable listener) {
  }
}
