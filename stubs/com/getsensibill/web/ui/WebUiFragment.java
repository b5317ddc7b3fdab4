// Stand-in for the Sensibill receipts SDK's WebUiFragment (vendor SDK that no registry serves), the receipts web UI. A plain stand-in
// for the vendor's hosted UI: it shows no receipts and tells its host (a Listener) when it is closed.
package com.getsensibill.web.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.getsensibill.web.data.UiFinishReason;

public class WebUiFragment extends Fragment {
  /** The host of the receipts UI. */
  public interface Listener {
    void onDisplayNetworkError(boolean isOfflineError);

    void onRequestFinish(UiFinishReason reason);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    TextView text = new TextView(inflater.getContext());
    text.setText("No receipts");
    return text;
  }
}
