// Stand-in for the Mitek MiSnap check-capture SDK's camera fragment (vendor SDK that no registry serves). A plain stand-in for a camera device:
// it answers the workflow's requests over EventBus (started, shut down, no torch, not focused) but has no camera, so
// it never captures a frame.
package com.miteksystems.misnapcontroller;

import androidx.fragment.app.Fragment;

import com.miteksystems.misnap.events.AutoFocusOnceEvent;
import com.miteksystems.misnap.events.OnAutoFocusedOnceEvent;
import com.miteksystems.misnap.events.OnShutdownEvent;
import com.miteksystems.misnap.events.OnStartedEvent;
import com.miteksystems.misnap.events.OnTorchStateEvent;
import com.miteksystems.misnap.events.ShutdownEvent;
import com.miteksystems.misnap.events.TorchStateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MiSnapFragment extends Fragment {
  @Override
  public void onStart() {
    super.onStart();
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    EventBus.getDefault().post(new OnStartedEvent());
  }

  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Subscribe
  public void onEvent(ShutdownEvent event) {
    EventBus.getDefault().post(new OnShutdownEvent());
  }

  @Subscribe
  public void onEvent(TorchStateEvent event) {
    EventBus.getDefault().post(new OnTorchStateEvent(-1));
  }

  @Subscribe
  public void onEvent(AutoFocusOnceEvent event) {
    EventBus.getDefault().post(new OnAutoFocusedOnceEvent(false));
  }
}
