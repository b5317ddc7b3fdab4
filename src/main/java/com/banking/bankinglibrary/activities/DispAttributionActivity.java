/*
 * Shows the display-attribution screen with one of two layouts that share the same fragment
 * container id. In grid mode it enables home, sets the contact-us title only in landscape, and
 * uses the tab layout. Otherwise it sets the header text title and uses the standard layout.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.Utils;

/**
 * @functiondescription:Display attribution activity
 */
public class DispAttributionActivity extends IFSActivityController {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(isGridEnabled()){
            actionBar.setHomeEnabled(true);
            // In grid mode but portrait, no title is set here, so the action bar keeps its
            // existing title.
            if(Utils.isLandscape()){
                actionBar.setTitleResource(R.string.NavBarTitle_ContactUs);
            }
            setupLayout(R.layout.disp_attribution_activity_tab, new int[]{R.id.fragment_dispattribution} );
        }else{
            actionBar.setTitleResource(R.string.IFF_Header_Text);
            setupLayout(R.layout.disp_attribution_activity, new int[]{R.id.fragment_dispattribution} );
        }
    }
}
