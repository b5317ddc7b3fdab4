/*
 * Gives P2PErrorFragment a Hilt-style wrapped context and its router. Either onAttach overload
 * first lets the superclass attach, then builds the wrapping context once and injects once, each
 * step guarded so a repeated attach does no extra work. Injection asks generatedComponent for a
 * component built from the application's AppComponent and hands it this instance cast to
 * P2PErrorFragment; the component writes the router through P2PErrorFragmentInjector. getContext
 * and onGetLayoutInflater then hand out wrapped contexts, so callers and inflated views see this
 * fragment's context.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.banking.bankinglibrary.controller.BaseErrorFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.UnsafeCasts;
import com.banking.AppComponent;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class P2PErrorBase extends BaseErrorFragment implements GeneratedComponentManager<Object> {
   /**
    * Created on first need and kept for the fragment's lifetime; the onAttach(Activity) check
    * compares the activity inside it with the newly attached one.
    */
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
      if (hiltContext == null) {
         hiltContext = FragmentComponentManager
                 .createContextWrapper(super.getContext(), this);
         // Read once, together with the wrapper; when true, getContext keeps returning the wrapper
         // even after the superclass context has gone null.
         contextFromApplication = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }
   /**
    * The flag is set before the component runs, so a repeated or re-entrant call cannot inject
    * twice; nothing here resets it, so a reattached instance keeps the router from its first
    * injection.
    */
   public void inject() {
      if (!injected) {
         injected = true;
         P2PErrorFragmentComponent fragmentComponent =
                 (P2PErrorFragmentComponent) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent();
         // Expects UnsafeCasts.unsafeCast to yield a P2PErrorFragment for this instance.
         fragmentComponent.inject((P2PErrorFragment)UnsafeCasts.unsafeCast(this));
      }
   }

   @Override
   public Context getContext() {
      if (super.getContext() == null && !contextFromApplication) {
         return null;
      }
      initializeContext();
      return hiltContext;
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
      Context cloneInContext = FragmentComponentManager.createContextWrapper(layoutInflater, this);
      return layoutInflater.cloneInContext(cloneInContext);
   }

  /**
   * Needs an attached activity, because requireActivity throws otherwise, and an Application that
   * implements GeneratedComponentManager, otherwise the cast throws.
   */
  @Override
  public Object generatedComponent() {
    // This screen's component: it sets the screen's router from the application's component.
    AppComponent app = (AppComponent) ((GeneratedComponentManager<?>) requireActivity().getApplicationContext()).generatedComponent();
    return (P2PErrorFragmentComponent) fragment -> P2PErrorFragmentInjector.injectField(fragment, app.router());
  }
}
