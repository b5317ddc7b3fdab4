package com.banking;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The JVM host has no native libraries: SoLoader, which maps the APK's .so files on a device, has
 * nothing to map (and the host gives the app no native library folder), so its setup is skipped.
 */
@Implements(SoLoader.class)
public class NoNativeLibraries {

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }
}
