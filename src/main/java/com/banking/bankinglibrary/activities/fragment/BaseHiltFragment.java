package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;

import com.banking.bankinglibrary.controller.AbstractTabFragment;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.UnsafeCasts;
import com.banking.AppComponent;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

/**
 * Base for login fragments: attaches a Hilt context wrapper and injects fields exactly once
 * through LoginFragmentComponent.
 */
public abstract class BaseHiltFragment extends BankingBaseFragment implements GeneratedComponentManager<Object> {
   public ContextWrapper hiltContext;
   public boolean contextFromApplication;
   public boolean injected = false;

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      initializeContext();
      inject();
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      // A context already created must belong to the activity this fragment is attached to
      Preconditions.checkState(
              hiltContext == null
                      || FragmentComponentManager.findActivity(hiltContext) == activity,
              "onAttach called multiple times with different Context! Hilt Fragments"
                      + " should not be retained.");
      initializeContext();
      inject();
   }

   private void initializeContext() {
      // The wrapper is built only on first use. Later calls keep it, which is why a reattach to
      // another activity is rejected in onAttach(Activity).
      if (hiltContext == null) {
         hiltContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         contextFromApplication = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

   @Override
   public void inject() {
      if (!injected) {
         // Both onAttach overloads call inject(). The flag is set before injecting, so fields are
         // injected only once per instance.
         injected = true;
         LoginFragmentComponent fragmentComponent = (LoginFragmentComponent) ((GeneratedComponentManager)UnsafeCasts.unsafeCast(this)).generatedComponent();
         fragmentComponent.inject((SessionManager)UnsafeCasts.unsafeCast(this));
      }
   }

   @Override
   public Context getContext() {
      // With no host context and not built from the application, returns null instead of wrapping
      // a null context.
      if (super.getContext() == null && !contextFromApplication) {
         return null;
      }
      initializeContext();
      return hiltContext;
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
      // Inflated views get a context wrapped for this fragment, so they resolve through its
      // component.
      Context cloneInContext = FragmentComponentManager.createContextWrapper(layoutInflater, this);
      return layoutInflater.cloneInContext(cloneInContext);
   }


   // The login flow's handling of request results, shared by its screens (SessionManager and the
   // login fragments build on it).

   /** A request this screen sent came back: success goes on with the flow, anything else is a service message. */
   @Override
   public void onMessageReceived(Message msg) {
      if (msg.arg1 == 2002) {
         handleSessionTimeout();
      } else {
         handleServiceMessage(msg);
      }
   }

   /** The request this screen sent went through (AppSession's request type tells which); screens go on from here. */
   public void handleSessionTimeout() {
   }

   /**
    * A service message no screen handled: an error shows the common error dialog (the base's, not
    * the login screen's own update-only handleErrorMessage); others the common handling (logout, restart).
    */
   public void handleServiceMessage(Message message) {
      if (message.arg1 == 2008) {
         super.handleErrorMessage(message);
      } else {
         super.onMessageReceived(message);
      }
   }

   /** Leaves the login attempt: back to the start of the login. */
   public void clearSessionState() {
      restartFlow();
   }

   /** Back on a login screen; true when the screen handled it. */
   public boolean handleBackPress() {
      return false;
   }

   public boolean shouldSuppressError(ErrorDataContainer error) {
      return false;
   }

   public void startServiceWith(Intent intent) {
      startService(intent);
   }

   /** Keeps this screen's state (e.g. the pre-login flag) in the intent of the screen it hands over to. */
   public void saveFragmentState(Intent intent) {
      Bundle state = new Bundle();
      onSaveInstanceState(state);
      intent.putExtras(state);
   }

   /** The server no longer knows this MFA attempt (its state handle): the login starts over. */
   public void handleInvalidStateHandle() {
      clearSessionState();
   }

   /** Selects the host's tab (or page) with this index. */
   public void selectTab(int index) {
      if (getActivity() instanceof AbstractTabFragment.TabListener) {
         ((AbstractTabFragment.TabListener) getActivity()).onTabChanged(index);
      }
   }

   /** Another screen was started from this one: its pending progress ends. */
   public void onActivityLaunched() {
      clearPendingState();
   }

  @Override
  public Object generatedComponent() {
    // This screen's component: it sets the screen's router from the application's component.
    AppComponent app = (AppComponent) ((GeneratedComponentManager<?>) requireActivity().getApplicationContext()).generatedComponent();
    return (LoginFragmentComponent) sessionManager -> LoginFragmentInjector.injectField(sessionManager, app.router());
  }
}
