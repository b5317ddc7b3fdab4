package com.banking;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.bridge.JavaScriptExecutorFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The JVM host has no JavaScript runtime: React Native's JS engine (Hermes) and the app's bundle
 * run on native code that can't load here. A React Native screen opens with its native part and
 * its JS app does not start; the JS side's calls into the app (NativeRouterModule, the event
 * emitters) are made by the tests and the start runner as the JS app makes them.
 */
@Implements(ReactInstanceManager.class)
public class NoJsRuntime {

    @Implementation
    protected void createReactContextInBackground() {
    }

    /** The React instance is built without a JS engine (no Hermes library to load). */
    @Implements(ReactInstanceManagerBuilder.class)
    public static class NoJsEngine {

        @Implementation
        protected JavaScriptExecutorFactory getDefaultJSExecutorFactory(String appName, String deviceName, Context context) {
            return null;
        }
    }
}
