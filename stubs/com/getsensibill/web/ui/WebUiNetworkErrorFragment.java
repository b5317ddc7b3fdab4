// Stand-in for the Sensibill receipts SDK's WebUiNetworkErrorFragment (vendor SDK that no registry serves): shown instead of the
// receipts UI when there is no network; it says so in one line.
package com.getsensibill.web.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class WebUiNetworkErrorFragment extends Fragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    TextView text = new TextView(inflater.getContext());
    text.setText("Receipts are not available offline");
    return text;
  }
}
