/*
 * Sets up process-wide state when the app starts and supplies the application-level objects that
 * other code asks for: a React Native host, a WorkManager configuration and the injection
 * component. onCreate runs its setup in a fixed sequence. Native loading and the Expo lifecycle
 * come first, then the shared Utils context, flags, environment, preferences, messaging and
 * properties. Theme, colors and locale follow, and badges, the card module and the startup tasks
 * come last. The supported locale applied at startup is applied again in onConfigurationChanged,
 * so a configuration change keeps that locale instead of the one in newConfig.
 */
package com.banking;

import android.content.res.Configuration;

import accounts.notifications.PlatformUtils;
import accounts.notifications.PreferencesHelper;

import app.zenrolix.GliaHelperKt;
import app.network.EnvironmentHolder;

import badges.BadgeCounter;

import com.banking.bankinglibrary.model.datacontainer.ColorContainer;
import com.banking.bankinglibrary.properties.PropertyFactory;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.utils.VertifyHardErrors;
import com.banking.cardhub.CardHubConfigurator;
import com.banking.home.models.NativeRouterPackage;
import com.facebook.soloader.SoLoader;
import com.google.firebase.FirebaseApp;

import dagger.hilt.internal.GeneratedComponentManager;

import expo.modules.ReactNativeHostWrapper;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import features.FeatureFlags;

import com.facebook.react.defaults.DefaultReactNativeHost;

import java.util.List;

import startup.StartupTasks;

import androidx.multidex.MultiDexApplication;

public class IFSApplication extends MultiDexApplication implements androidx.work.Configuration.Provider, ReactApplication,
		GeneratedComponentManager<Object> {

	/** Injects the screens (Hilt's generated code reaches it through generatedComponent()). */
	public final AppComponent component = new AppComponent();

	/**
	 * The JS entry module is src/main.tsx and the bundle is read from the APK assets. Developer
	 * support and the new architecture are off and Hermes is on. The default host is wrapped in
	 * Expo's ReactNativeHostWrapper.
	 */
	public final ReactNativeHost reactNativeHost = new ReactNativeHostWrapper(this, new DefaultReactNativeHost(this) {
    @Override
    public String getJSMainModuleName() {
      return "src/main.tsx";
    }

    @Override
    public boolean getUseDeveloperSupport() {
      return false;
    }

    @Override
    public String getJSBundleFile() {
      return "assets://main.jsbundle";
    }

    @Override
    public boolean isNewArchEnabled() {
      return false;
    }

    @Override
    public List<ReactPackage> getPackages() {
      // PackageList supplies the autolinked packages, and NativeRouterPackage is appended to that
      // list so its native modules are registered as well.
      List<ReactPackage> packages = new PackageList(this).getPackages();
      packages.add(new NativeRouterPackage());

      return packages;
    }

    @Override
    public Boolean isHermesEnabled() {
      return Boolean.TRUE;
    }
  });

	@Override
	public Object generatedComponent() {
		return component;
	}

	@Override
	public ReactNativeHost getReactNativeHost() {
		return reactNativeHost;
	}

	@Override
	public androidx.work.Configuration getWorkManagerConfiguration() {
		// A new configuration is built on each call; WorkManager reads it through
		// Configuration.Provider instead of using its default setup.
		return new androidx.work.Configuration.Builder()
			.setMinimumLoggingLevel(4)
			.build();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		// The locale override is applied to a copy, so the newConfig passed to super and to the
		// Expo dispatcher stays unchanged.
		Configuration myConfig = new Configuration(newConfig);
		super.onConfigurationChanged(newConfig);
		expo.modules.ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig);

		//update the locale
		myConfig.setLocale(Utils.getSupportedLocale());
		// Pushes the locale-adjusted copy into the base context's resources before the error
		// messages are reloaded, so the reload reads them in the updated locale.
		getBaseContext().getResources().updateConfiguration(myConfig, getBaseContext().getResources().getDisplayMetrics());
		VertifyHardErrors.reloadMessages(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		registerActivityLifecycleCallbacks(org.wonday.orientation.OrientationActivityLifecycle.getInstance());

		// SoLoader must be ready before React Native loads its native libraries; false turns off
		// native exopackage mode.
		SoLoader.init(this, false);
		expo.modules.ApplicationLifecycleDispatcher.onApplicationCreate(this);

		//Setting up the application context in Utils.
		Utils.setAppContext(getApplicationContext());
		FeatureFlags.init(getApplicationContext());
		// Uppercasing gives the environment value PROD.
		EnvironmentHolder.INSTANCE.setEnvironmentValue("prod".toUpperCase());
		PreferencesHelper.init();

		// Firebase is initialized only when Glia is enabled, but the Glia helper below is
		// initialized either way.
		if (Utils.isGliaEnabled()) {
			FirebaseApp.initializeApp(this);
		}

		GliaHelperKt.init(this);

		PropertyFactory.initProperties(getApplicationContext());
		// On every process start the stored menu selection is reset and the forced-logout flag is
		// cleared.
		PreferencesHelper.putInt("currentSelectedMenuId", 111);
		PreferencesHelper.putBoolean("FORCE_LOGOUT", false);
		// The phone_only boolean resource is passed in as the tablet override.
		PlatformUtils.setTabletOverride(getApplicationContext().getResources().getBoolean(R.bool.phone_only));
		getApplicationContext().setTheme(R.style.applicationTheme);

		ColorContainer.getInstance().init(getApplicationContext());

		//update the locale
		Configuration myConfig = getBaseContext().getResources().getConfiguration();
		// Mutates the base context's live configuration and pushes it back; onConfigurationChanged
		// repeats the same step after each change.
		myConfig.setLocale(Utils.getSupportedLocale());
		getBaseContext().getResources().updateConfiguration(myConfig, getBaseContext().getResources().getDisplayMetrics());

		BadgeCounter.init(this);

		CardHubConfigurator.INSTANCE.registerLifecycleCallbacks(this);
		CardHubConfigurator.INSTANCE.setupCardApp(this);

		// Startup tasks run last, after every other initializer in this method.
		StartupTasks.INSTANCE.run();
	}
}
