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
import com.facebook.soloader.SoLoader;
import com.google.firebase.FirebaseApp;

import expo.modules.ReactNativeHostWrapper;

import fd.f_2;
import fd.i_2;
import fd.o_2;
import fd.p_2;

import features.FeatureFlags;

import jd.b_2;

import java.util.List;

import startup.StartupTasks;

import z2.e_2;

/**
 * Application entry point that supplies the React Native host and the WorkManager configuration,
 * and runs app-wide setup once per process.
 */
public class IFSApplication extends e_2 implements androidx.work.Configuration.Provider, i_2 {

	public final o_2 reactNativeHost = new ReactNativeHostWrapper(this, new b_2(this) {
    @Override
    public String getJSMainModuleName() {
      return "src/main.tsx";
    }

    @Override
    public boolean e() {
      return false;
    }

    @Override
    public String getJSBundleFile() {
      // The packaged JS bundle is read from the APK assets under this name.
      return "assets://main.jsbundle";
    }

    @Override
    public boolean h() {
      return false;
    }

    @Override
    public List<p_2> getPackages() {
      // The returned list is appended to, so it must be mutable.
      List<p_2> packages = new f_2(this).a();
      packages.add(new q6.b_2());

      return packages;
    }

    @Override
    public Boolean g() {
      return Boolean.TRUE;
    }
  });

	@Override
	public o_2 a() {
		return reactNativeHost;
	}

	@Override
	public androidx.work.Configuration getWorkManagerConfiguration() {
		return new androidx.work.Configuration.Builder()
			.b(4)
			.build();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		// The locale override goes onto a copy, so the newConfig handed to super and to the Expo
		// handler stays as the system delivered it.
		Configuration myConfig = new Configuration(newConfig);
		super.onConfigurationChanged(newConfig);
		expo.modules.a_2.c(this, newConfig);

		//update the locale
		myConfig.setLocale(Utils.getSupportedLocale());
		getBaseContext().getResources().updateConfiguration(myConfig, getBaseContext().getResources().getDisplayMetrics());
		// Kept after updateConfiguration so that resource lookups made while reloading see the
		// supported locale.
		VertifyHardErrors.reloadMessages(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		registerActivityLifecycleCallbacks(org.wonday.orientation.a_2.f());

		// Initialised before anything that loads native libraries through SoLoader.
		SoLoader.init(this, false);
		expo.modules.a_2.b(this);

		//Setting up the application context in Utils.
		Utils.setAppContext(getApplicationContext());
		FeatureFlags.init(getApplicationContext());
		// Stores "PROD".
		EnvironmentHolder.INSTANCE.setEnvironmentValue("prod".toUpperCase());
		PreferencesHelper.init();

		// Firebase is set up only when Glia is enabled, yet initGlia below runs either way.
		if (Utils.isGliaEnabled()) {
			FirebaseApp.initializeApp(this);
		}

		GliaHelperKt.init(this);

		PropertyFactory.initProperties(getApplicationContext());
		// Every process start resets the stored menu selection and clears FORCE_LOGOUT.
		PreferencesHelper.putInt("currentSelectedMenuId", 111);
		PreferencesHelper.putBoolean("FORCE_LOGOUT", false);
		PlatformUtils.setTabletOverride(getApplicationContext().getResources().getBoolean(R.bool.phone_only));
		getApplicationContext().setTheme(R.style.applicationTheme);

		ColorContainer.getInstance().init(getApplicationContext());

		//update the locale
		Configuration myConfig = getBaseContext().getResources().getConfiguration();
		myConfig.setLocale(Utils.getSupportedLocale());
		getBaseContext().getResources().updateConfiguration(myConfig, getBaseContext().getResources().getDisplayMetrics());

		BadgeCounter.init(this);

		CardHubConfigurator.INSTANCE.registerLifecycleCallbacks(this);

		StartupTasks.INSTANCE.run();
	}
}
