// Stand-in for the Sensibill receipts SDK's entry point (vendor SDK that no registry serves). It keeps the SDK's state (STOPPED ->
// INITIALIZED -> STARTED): initialize() needs a token provider, and start() asks that provider for the user's
// token and is started once one comes back. There is no Sensibill backend here: a receipt the started SDK's UI
// captures (WebUiFragment) is kept here under a new receipt id, and its transaction (STARTED, then COMPLETED
// with that id) goes to the observers.
package com.getsensibill.core;

import com.getsensibill.tokenprovider.TokenProvider;

import java.util.ArrayList;
import java.util.List;

public final class SensibillSDK {
  public static final SensibillSDK INSTANCE = new SensibillSDK();

  private static CoreState state = CoreState.STOPPED;
  private static InitializationBuilder.Initializer initializer;
  private static final List<TransactionDataObserver> observers = new ArrayList<>();
  private static final List<String> receipts = new ArrayList<>();

  private SensibillSDK() {
  }

  public static synchronized CoreState getState() {
    return state;
  }

  public static synchronized void initialize(InitializationBuilder.Initializer settings, SDKInitializeListener listener) {
    if (settings.settings.tokenProvider == null) {
      listener.onInitializationFailed();
      return;
    }
    initializer = settings;
    state = CoreState.INITIALIZED;
    listener.onInitialized();
  }

  public static void start(String userIdentifier, SDKStartup startup) {
    TokenProvider provider;
    synchronized (SensibillSDK.class) {
      if (state != CoreState.INITIALIZED) {
        startup.onSDKFailed(LoginError.NOT_INITIALIZED, "Sensibill SDK is " + state);
        return;
      }
      provider = initializer.settings.tokenProvider;
    }
    provider.provideTokenReplacement(null, userIdentifier, new TokenProvider.OnTokenProviderListener() {
      @Override
      public void onTokenProvided(String token) {
        synchronized (SensibillSDK.class) {
          state = CoreState.STARTED;
        }
        startup.onSDKStarted();
      }

      @Override
      public void onFailed(String error) {
        startup.onSDKFailed(LoginError.TOKEN_NOT_PROVIDED, error);
      }
    });
  }

  public static synchronized void addTransactionDataObserver(TransactionDataObserver observer) {
    observers.add(observer);
  }

  /** The receipts captured since the SDK started, oldest first. */
  public static synchronized List<String> receipts() {
    return new ArrayList<>(receipts);
  }

  /** The started SDK's UI captured a receipt: it is kept and its transaction told to the observers; null when not started. */
  public static String captureReceipt() {
    List<TransactionDataObserver> told;
    String receiptId = java.util.UUID.randomUUID().toString();
    synchronized (SensibillSDK.class) {
      if (state != CoreState.STARTED) {
        return null;
      }
      receipts.add(receiptId);
      told = new ArrayList<>(observers);
    }
    for (TransactionDataObserver o : told) {
      o.onTransactionUpdated(new com.getsensibill.core.analytic.Transaction(com.getsensibill.core.analytic.Transaction.Status.STARTED, null));
      o.onTransactionUpdated(new com.getsensibill.core.analytic.Transaction(com.getsensibill.core.analytic.Transaction.Status.COMPLETED, receiptId));
    }
    return receiptId;
  }

  /** Stops the SDK and forgets its settings and observers. */
  public void release() {
    synchronized (SensibillSDK.class) {
      state = CoreState.STOPPED;
      initializer = null;
      observers.clear();
      receipts.clear();
    }
  }
}
