/*
 * Registers ConnectionViewModel with Hilt's view-model map. BindsModule binds the class key to the
 * view model, and KeyModule puts the same key into the key set with a true value. The outer class
 * and both modules have private constructors, so only their annotated members are used.
 */
package com.syvodex.syvodex.presentation.connection;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ConnectionViewModel_HiltModules {
  private ConnectionViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ConnectionViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ConnectionViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ConnectionViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the presence of this key-set entry matters, not the boolean.
      return true;
    }
  }
}
