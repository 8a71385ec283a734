/*
 * On each get(), resolves a Context from its provider and passes it to AppModule to obtain
 * SharedPreferences, keeping nothing itself.
 */
package com.syvodex.syvodex.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideSharedPrefFactory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  private AppModule_ProvideSharedPrefFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPref(contextProvider.get());
  }

  public static AppModule_ProvideSharedPrefFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideSharedPrefFactory(contextProvider);
  }

  /**
   * Can be called directly with a Context, skipping the provider. A null result from the module
   * throws NullPointerException.
   */
  public static SharedPreferences provideSharedPref(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideSharedPref(context));
  }
}
