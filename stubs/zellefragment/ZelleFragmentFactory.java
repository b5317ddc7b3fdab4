// Stand-in for the Fiserv Zelle SDK's fragment factory (the app names it zellefragment.ZelleFragmentFactory; vendor
// SDK that no registry serves). A plain stand-in: the fragment it creates holds no Zelle service, only a line
// saying so.
package zellefragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import zelleparams.ZelleParams;

public final class ZelleFragmentFactory {
  private final ZelleParams params;

  public ZelleFragmentFactory(Context context, ZelleParams params) {
    this.params = params;
  }

  public Fragment create() {
    return new UnavailableFragment();
  }

  /** Shows that Zelle is not available. */
  public static final class UnavailableFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      TextView text = new TextView(inflater.getContext());
      text.setText("Zelle is not available");
      return text;
    }
  }
}
