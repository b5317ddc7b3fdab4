// Stand-in for the Fiserv Zelle SDK's fragment factory (the app names it zellefragment.ZelleFragmentFactory; vendor
// SDK that no registry serves). There is no Zelle service here: the fragment it creates shows the SDK's page built
// from the parameters the app hands it, or that Zelle is not available when they are not enabled.
package zellefragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import zelleparams.ZelleParams;

public final class ZelleFragmentFactory {
  private final ZelleParams params;

  public ZelleFragmentFactory(Context context, ZelleParams params) {
    this.params = params;
  }

  public Fragment create() {
    Bundle args = new Bundle();
    args.putStringArray("lines", params.getEnabled()
        ? new String[] {"Zelle", "Institution: " + params.institutionId, "Product: " + params.product,
            "Profile: " + params.productGuid, "Application: " + params.applicationName, "Server: " + params.baseUrl}
        : new String[] {"Zelle is not available"});
    PageFragment fragment = new PageFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /** The SDK's page: its lines, top to bottom. */
  public static final class PageFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      LinearLayout page = new LinearLayout(inflater.getContext());
      page.setOrientation(LinearLayout.VERTICAL);
      page.setBackgroundColor(Color.WHITE);
      page.setPadding(48, 48, 48, 48);
      for (String line : requireArguments().getStringArray("lines")) {
        TextView text = new TextView(inflater.getContext());
        text.setText(line);
        text.setTextColor(Color.rgb(0x1B, 0x1B, 0x1B));
        text.setTextSize(line.equals("Zelle") ? 24 : 16);
        page.addView(text);
      }
      return page;
    }
  }
}
