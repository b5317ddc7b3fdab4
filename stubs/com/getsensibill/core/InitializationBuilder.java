// Stand-in for the Sensibill receipts SDK's InitializationBuilder (vendor SDK that no registry serves): collects what SensibillSDK
// needs to start.
package com.getsensibill.core;

import android.content.Context;

import com.getsensibill.core.analytic.OnTrackEventListener;
import com.getsensibill.core.configuration.FunctionalConfiguration;
import com.getsensibill.rest.network.DefaultEnvironment;
import com.getsensibill.tokenprovider.TokenProvider;

/**
 * Holds the context, environment and optional settings; build() wraps this same builder in an
 * Initializer, so setter calls made afterwards still change what it holds.
 */
public class InitializationBuilder {
  final Context context;
  final DefaultEnvironment environment;
  FunctionalConfiguration configuration;
  boolean certificatePinning = true;
  OnTrackEventListener trackEventListener;
  TokenProvider tokenProvider;

  public InitializationBuilder(Context context, DefaultEnvironment environment) {
    this.context = context;
    this.environment = environment;
  }

  public InitializationBuilder configuration(FunctionalConfiguration configuration) {
    this.configuration = configuration;
    return this;
  }

  public InitializationBuilder certificatePinning(boolean enabled) {
    this.certificatePinning = enabled;
    return this;
  }

  public InitializationBuilder onTrackEventListener(OnTrackEventListener listener) {
    this.trackEventListener = listener;
    return this;
  }

  public InitializationBuilder authTokenProvider(TokenProvider provider) {
    this.tokenProvider = provider;
    return this;
  }

  public Initializer build() {
    return new Initializer(this);
  }

  /** The finished settings. */
  public static final class Initializer {
    final InitializationBuilder settings;

    Initializer(InitializationBuilder settings) {
      this.settings = settings;
    }
  }
}
