/*
 * Registers ServersViewModel for Hilt's view model lookup through two Dagger modules keyed by its
 * class name: BindsModule puts the instance into a map and KeyModule adds the key to a key set.
 */
package com.syvodex.syvodex.presentation.servers;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ServersViewModel_HiltModules {
  private ServersViewModel_HiltModules() {
  }

  @dagger.Module
  @SuppressWarnings("deprecation")
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ServersViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ServersViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The key-set entry's value is always true for this view model.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ServersViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      /** Returns whether or not the VM is enabled or disabled. */
      return true;
    }
  }
}
