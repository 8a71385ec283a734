/*
 * Builds UsernameValidation objects for the Dagger graph by pulling a Context from the held
 * provider each time get is called. newInstance builds one directly from a Context the caller
 * already has.
 */
package com.syvodex.syvodex.domain.validation;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class UsernameValidation_Factory implements Factory<UsernameValidation> {
  private final Provider<Context> contextProvider;

  private UsernameValidation_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UsernameValidation get() {
    // A fresh Context is requested on every call, and a new validator is returned each time.
    return newInstance(contextProvider.get());
  }

  public static UsernameValidation_Factory create(Provider<Context> contextProvider) {
    return new UsernameValidation_Factory(contextProvider);
  }

  public static UsernameValidation newInstance(Context context) {
    return new UsernameValidation(context);
  }
}
