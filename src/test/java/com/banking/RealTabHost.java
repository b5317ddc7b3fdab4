package com.banking;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * TabHost as a device runs it. Robolectric's own TabHost shadow adds each tab's indicator to the
 * TabHost itself, over the tab content, instead of to its TabWidget, and leaves the tabs without
 * the TabWidget's touch handling; these shadows shadow nothing, so TabHost's own code runs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** A tab's spec keeps its indicator and content for TabHost, as on a device. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
