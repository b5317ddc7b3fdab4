// Stand-in for the Ondot card-controls SDK's card screen (vendor SDK that no registry serves): the card alert it was
// opened for, then each of the subscriber's cards with a switch that locks or unlocks it on the card server
// (CardAppSDK.lock); the line under the cards tells what came back.
package com.ondotsystems.mcs.sdk;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class CardControlsFragment extends Fragment {

  static CardControlsFragment newInstance(CardAppScreenParams params) {
    CardControlsFragment fragment = new CardControlsFragment();
    Bundle args = new Bundle();
    args.putParcelable("sdk_screen_param", params);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    CardAppScreenParams params = requireArguments().getParcelable("sdk_screen_param");
    LinearLayout layout = new LinearLayout(requireContext());
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setPadding(48, 48, 48, 48);
    layout.setBackgroundColor(Color.WHITE);
    if (params.alert != null) {
      layout.addView(text(params.alert, Color.rgb(176, 0, 32), 16));
    }
    TextView status = text("", Color.DKGRAY, 14);
    for (String[] card : params.cards) {
      String name = card[1] + " x" + card[2];
      layout.addView(text(name, Color.BLACK, 18));
      Switch lock = new Switch(requireContext());
      lock.setText("Locked");
      lock.setTextColor(Color.BLACK);
      lock.setChecked(Boolean.parseBoolean(card[3]));
      lock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean locked) {
          button.setEnabled(false);
          CardAppSDK.getInstance().lock(card[0], locked, refusal -> {
            button.setEnabled(true);
            if (refusal == null) {
              status.setText(name + (locked ? " is locked" : " is unlocked"));
            } else {
              button.setOnCheckedChangeListener(null);
              button.setChecked(!locked);
              button.setOnCheckedChangeListener(this);
              status.setText(refusal);
            }
          });
        }
      });
      layout.addView(lock);
    }
    layout.addView(status);
    return layout;
  }

  private TextView text(String value, int color, int size) {
    TextView view = new TextView(requireContext());
    view.setText(value);
    view.setTextColor(color);
    view.setTextSize(size);
    view.setPadding(0, 16, 0, 16);
    return view;
  }
}
