// Stand-in for the Sensibill receipts SDK's WebUiFragment (vendor SDK that no registry serves), the receipts web UI. A plain stand-in
// for the vendor's hosted UI: it lists the receipts captured in this session and captures one with its scan button (the
// camera and the vendor's upload can't be had here; SensibillSDK keeps the receipt and tells the observers).
package com.getsensibill.web.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.getsensibill.core.SensibillSDK;
import com.getsensibill.web.data.UiFinishReason;

public class WebUiFragment extends Fragment {
  /** The host of the receipts UI. */
  public interface Listener {
    void onDisplayNetworkError(boolean isOfflineError);

    void onRequestFinish(UiFinishReason reason);
  }

  private LinearLayout list;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    LinearLayout root = new LinearLayout(inflater.getContext());
    root.setOrientation(LinearLayout.VERTICAL);
    root.setPadding(32, 32, 32, 32);
    Button scan = new Button(inflater.getContext());
    scan.setText("Scan receipt");
    scan.setOnClickListener(v -> {
      SensibillSDK.captureReceipt();
      show();
    });
    root.addView(scan);
    list = new LinearLayout(inflater.getContext());
    list.setOrientation(LinearLayout.VERTICAL);
    root.addView(list);
    show();
    return root;
  }

  private void show() {
    list.removeAllViews();
    for (String receipt : SensibillSDK.receipts()) {
      TextView row = new TextView(list.getContext());
      row.setText("Receipt " + receipt.substring(0, 8));
      list.addView(row);
    }
    if (list.getChildCount() == 0) {
      TextView none = new TextView(list.getContext());
      none.setText("No receipts");
      list.addView(none);
    }
  }
}
