/*
 * Wraps the fragment's context in a Hilt component-aware ContextWrapper and then injects its
 * dependencies once. Both attach callbacks build the wrapper first and then call inject(). The
 * deprecated one also refuses a second attach to a different activity. getContext() and
 * onGetLayoutInflater() hand out the wrapped context so that views inflated here can reach the
 * component. The component is taken from the application context. componentContext,
 * needsContextFix and injected are shared state that make the wrapper and the injection happen at
 * most once per instance.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.banking.bankinglibrary.controller.BankingBaseFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltBaseFragment extends BankingBaseFragment implements GeneratedComponentManager<Object> {

  /**
   * Null until the first attach, then reused for every later attach and every getContext() call.
   */
  @Nullable
  public ContextWrapper componentContext;

  public boolean needsContextFix;

  public boolean injected = false;

  @SuppressWarnings("deprecation")
  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }

  /**
   * Deprecated attach callback; also injects, and rejects a reattach to a different activity.
   */
  @Override
  @CallSuper
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Passes on the first attach, when no wrapper exists yet, or on a reattach whose wrapper still
    // resolves to the same activity.
    Preconditions.checkState(
        componentContext == null
            || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments "
            + "should not be retained.");
    ensureComponentContext();
    inject();
  }

  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Read together with the wrapper, so the flag matches the context the wrapper was built
      // from.
      needsContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /** Injects the dependencies once. */
  public void inject() {
    // The flag is set before the visit, so repeated onAttach calls become no-ops.
    if (!injected) {
      injected = true;
      ((SettingsVisitor) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).visit((SettingsFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // Once detached, null is returned unless needsContextFix is set; in that case the existing
    // wrapper is still returned.
    if (super.getContext() == null && !needsContextFix) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  @CallSuper
  public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater is cloned around a component wrapper so that inflated views see the injected
    // context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public Object generatedComponent() {
    // Every screen is injected from the application's component (IFSApplication).
    return ((GeneratedComponentManager<?>) requireActivity().getApplicationContext()).generatedComponent();
  }
}
