// Stand-in for the Mitek MiSnap check-capture SDK's camera fragment (vendor SDK that no registry serves). A plain stand-in for a camera device:
// it answers the workflow's requests over EventBus (started, shut down, no torch) and takes its pictures from camera.DeviceCamera
// (the run's input): in auto-capture mode it captures what is in view once started, in manual mode when asked; it is focused when
// something is in view.
package com.miteksystems.misnapcontroller;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import camera.DeviceCamera;

import com.miteksystems.misnap.events.AutoFocusOnceEvent;
import com.miteksystems.misnap.events.CaptureCurrentFrameEvent;
import com.miteksystems.misnap.events.OnAutoFocusedOnceEvent;
import com.miteksystems.misnap.events.OnCapturedFrameEvent;
import com.miteksystems.misnap.events.OnShutdownEvent;
import com.miteksystems.misnap.events.OnStartedEvent;
import com.miteksystems.misnap.events.OnTorchStateEvent;
import com.miteksystems.misnap.events.ShutdownEvent;
import com.miteksystems.misnap.events.TorchStateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import support.MiSnapUtils;

public class MiSnapFragment extends Fragment {
  private final Handler handler = new Handler(Looper.getMainLooper());

  @Override
  public void onStart() {
    super.onStart();
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    EventBus.getDefault().post(new OnStartedEvent());
    if (MiSnapUtils.isVideoCaptureEnabled()) {
      handler.postDelayed(this::capture, 500);
    }
  }

  @Override
  public void onDestroy() {
    handler.removeCallbacksAndMessages(null);
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  /** Hands the workflow the picture of what is in view, if anything is. */
  private void capture() {
    byte[] picture = DeviceCamera.takePicture();
    if (picture != null && EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().post(new OnCapturedFrameEvent(new Intent().putExtra(MiSnapUtils.PICTURE, picture)));
    }
  }

  @Subscribe
  public void onEvent(ShutdownEvent event) {
    handler.removeCallbacksAndMessages(null);
    EventBus.getDefault().post(new OnShutdownEvent());
  }

  @Subscribe
  public void onEvent(TorchStateEvent event) {
    EventBus.getDefault().post(new OnTorchStateEvent(-1));
  }

  @Subscribe
  public void onEvent(AutoFocusOnceEvent event) {
    EventBus.getDefault().post(new OnAutoFocusedOnceEvent(DeviceCamera.seesSomething()));
  }

  @Subscribe
  public void onEvent(CaptureCurrentFrameEvent event) {
    capture();
  }
}
