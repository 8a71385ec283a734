/*
 * Gives out SharedPreferences.Editor by taking SharedPreferences from its provider and passing it
 * to AppModule on every get(). Whether two calls share one editor depends on the module and the
 * provider, since this factory caches nothing.
 */
package com.syvodex.syvodex.di;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideSharedPrefEditorFactory implements Factory<SharedPreferences.Editor> {
  private final Provider<SharedPreferences> preferencesProvider;

  private AppModule_ProvideSharedPrefEditorFactory(
      Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public SharedPreferences.Editor get() {
    return provideSharedPrefEditor(preferencesProvider.get());
  }

  public static AppModule_ProvideSharedPrefEditorFactory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new AppModule_ProvideSharedPrefEditorFactory(preferencesProvider);
  }

  public static SharedPreferences.Editor provideSharedPrefEditor(
      SharedPreferences preferences) {
    // A null editor from the module throws NullPointerException here, not later when the editor is
    // first used.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideSharedPrefEditor(preferences));
  }
}
