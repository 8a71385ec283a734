/*
 * Attaches BuyAccountFragment to Hilt's fragment component. Both onAttach overloads build the
 * context wrapper and then inject. getContext and onGetLayoutInflater hand out wrapped contexts,
 * so lookups through them reach the component, which componentManager builds lazily on first use.
 */
package com.syvodex.syvodex.presentation.buy_account;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.syvodex.syvodex.presentation.base.BaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import kotlin.jvm.functions.Function3;

/**
 * The base Hilt's processor writes for an @AndroidEntryPoint fragment: it gives BuyAccountFragment
 * its component context and injects it once, on whichever attach callback runs first.
 */
public abstract class Hilt_BuyAccountFragment<VM extends ViewModel, V extends ViewBinding> extends BaseFragment<VM, V> implements GeneratedComponentManagerHolder {
  /**
   * Built once, from the host context of the first attach or getContext call, and kept afterwards;
   * that is why a later attach to a different activity is rejected.
   */
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_BuyAccountFragment(
      Function3<? super LayoutInflater, ? super ViewGroup, ? super Boolean, ? extends V> inflate) {
    super(inflate);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Passes on the first attach, and on a later one only if the held wrapper still belongs to the
    // same activity.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // With no host, super.getContext() is null and so is the result, unless the flag read when the
    // wrapper was built says the fix is disabled.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through the cloned inflater see the wrapped context and so reach this
    // fragment's component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      // Checked again under the lock so two racing threads create only one manager; the volatile
      // field makes the finished manager visible to both.
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      // Set before injecting, so the other onAttach overload finds it true and skips.
      injected = true;
      ((BuyAccountFragment_GeneratedInjector) this.generatedComponent()).injectBuyAccountFragment(UnsafeCasts.<BuyAccountFragment>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory builds its own view models and falls back to the default factory for the
    // rest.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
