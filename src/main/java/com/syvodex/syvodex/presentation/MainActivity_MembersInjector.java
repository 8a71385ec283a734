/*
 * Fills a MainActivity's injected fields from four providers. injectMembers first sets the editor
 * and shared preferences through BaseActivity_MembersInjector's static setters, then sets the
 * session event bus and auth DAO through its own setters. Each static setter can also be called
 * alone to set one field without touching the others.
 */
package com.syvodex.syvodex.presentation;

import android.content.SharedPreferences;

import com.syvodex.syvodex.data.local.dao.AuthDao;
import com.syvodex.syvodex.data.remote.SessionEventBus;
import com.syvodex.syvodex.presentation.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  // Providers are held rather than values, so each injection pulls its objects at the moment it
  // runs.
  private final Provider<SharedPreferences.Editor> editorProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<SessionEventBus> sessionEventBusProvider;

  private final Provider<AuthDao> authDaoProvider;

  private MainActivity_MembersInjector(Provider<SharedPreferences.Editor> editorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<SessionEventBus> sessionEventBusProvider, Provider<AuthDao> authDaoProvider) {
    this.editorProvider = editorProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.sessionEventBusProvider = sessionEventBusProvider;
    this.authDaoProvider = authDaoProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<SharedPreferences.Editor> editorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<SessionEventBus> sessionEventBusProvider, Provider<AuthDao> authDaoProvider) {
    return new MainActivity_MembersInjector(editorProvider, sharedPreferencesProvider, sessionEventBusProvider, authDaoProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The base-class fields are written by the base injector's setters, so BaseActivity's field
    // writes stay in one place. Base fields are set before the subclass fields.
    BaseActivity_MembersInjector.injectEditor(instance, editorProvider.get());
    BaseActivity_MembersInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectSessionEventBus(instance, sessionEventBusProvider.get());
    injectAuthDao(instance, authDaoProvider.get());
  }

  public static void injectSessionEventBus(MainActivity instance,
      SessionEventBus sessionEventBus) {
    // Writes the field directly, so the field must be accessible from this package. No null check
    // is made.
    instance.sessionEventBus = sessionEventBus;
  }

  public static void injectAuthDao(MainActivity instance, AuthDao authDao) {
    instance.authDao = authDao;
  }
}
