package runtime;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.AbstractTabFragment;
import com.banking.bankinglibrary.utils.Utils;

import mcwevents.BeginQRCodeScanEvent;

/**
 * The card-less withdrawal's QR setup page, held in MCWQRSetupActivity's
 * fragment_mobile_cash_qr_setup: the "tap to scan" text; a tap posts BeginQRCodeScanEvent on the app's
 * event bus, on which the activity opens the QR code reader.
 */
public class MCWQRSetupFragment extends AbstractTabFragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    TextView scan = new TextView(inflater.getContext());
    scan.setText(R.string.mcw_touch_for_qr_code);
    scan.setGravity(Gravity.CENTER);
    scan.setOnClickListener(view -> Utils.getSharedEventBus().post(new BeginQRCodeScanEvent()));
    rootView = scan;
    return scan;
  }
}
