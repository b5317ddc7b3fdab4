package com.banking.bankinglibrary.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The screens that are resumed (Utils.getActivityRegistry): a screen registers in onResume and
 * unregisters in onPause. Screens are held weakly, so a destroyed one is dropped.
 */
public final class ActivityRegistry {
    private final List<WeakReference<Activity>> resumed = new ArrayList<>();

    public synchronized void register(Activity activity) {
        unregister(activity);
        resumed.add(new WeakReference<>(activity));
    }

    public synchronized void unregister(Activity activity) {
        final Iterator<WeakReference<Activity>> iterator = resumed.iterator();
        while (iterator.hasNext()) {
            final Activity registered = iterator.next().get();
            if (registered == null || registered == activity) {
                iterator.remove();
            }
        }
    }
}
