/*
 * Shows the quick balance fragment in its own container, with the theme picked from the primary
 * text color and a slide-down transition on each resume. The view fields are filled in onCreate
 * and stay null before it runs.
 */
package com.banking.bankinglibrary.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.banking.bankinglibrary.activities.fragment.QuickBalanceFragment;
import com.banking.bankinglibrary.components.ActionBarWrapper;
import com.banking.bankinglibrary.controller.BaseActivity;

public class QuickBalanceActivity extends BaseActivity {
  /**
   * Tag the fragment is added under, so it can be looked up by tag.
   */
  public final String fragmentTag = "QuickBalanceFragment";
  /**
   * As an ARGB int, -1 is 0xFFFFFFFF, which is opaque white.
   */
  public final int whiteTextColor = -1;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

      // The theme has to be set before setContentView so the inflated views pick it up. White
      // primary text selects the dark theme; any other color selects the light one.
      if (getResources().getColor(com.banking.bankinglibrary.R.color.FI_Primary_Text) == Color.WHITE) {
        setTheme(com.banking.bankinglibrary.R.style.qbDarkTheme);
      } else {
        setTheme(com.banking.bankinglibrary.R.style.qbLightTheme);
      }

    setContentView(com.banking.bankinglibrary.R.layout.activity_quick_balance);
    rootLayout = findViewById(com.banking.bankinglibrary.R.id.quick_balance_activity);
    actionBarWrapper = new ActionBarWrapper(this);
    actionBarWrapper.setNavigationEnabled(false);

    container = findViewById(com.banking.bankinglibrary.R.id.quick_balance_container);
    container.setVisibility(View.VISIBLE);

    // Put the QuickBalance fragment into the container
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    // replace removes any fragment already in the container, such as one restored after
    // recreation, so two copies never stack up.
    ft.replace(com.banking.bankinglibrary.R.id.quick_balance_container, new QuickBalanceFragment(), fragmentTag);
    ft.commit();
  }

  public void onResume() {
    super.onResume();

    // Runs on every resume, so the slide-down animation replaces the default transition each time
    // the screen comes back.
    overridePendingTransition(com.banking.bankinglibrary.R.anim.slide_down_in, com.banking.bankinglibrary.R.anim.slide_down_out );
  }

  public FrameLayout container;
  public RelativeLayout rootLayout;
  public ActionBarWrapper actionBarWrapper;
}
