package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.banking.bankinglibrary.controller.BankingBaseFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.UnsafeCasts;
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

  @Override
  public Object generatedComponent() {
    // Every screen is injected from the application's component (IFSApplication).
    return ((GeneratedComponentManager<?>) requireActivity().getApplicationContext()).generatedComponent();
  }
}
