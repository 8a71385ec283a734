/*
 * Builds PasswordValidation objects for the Dagger graph by pulling a Context from the held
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
public final class PasswordValidation_Factory implements Factory<PasswordValidation> {
  private final Provider<Context> contextProvider;

  private PasswordValidation_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PasswordValidation get() {
    // A fresh Context is requested on every call, and a new validator is returned each time.
    return newInstance(contextProvider.get());
  }

  public static PasswordValidation_Factory create(Provider<Context> contextProvider) {
    return new PasswordValidation_Factory(contextProvider);
  }

  public static PasswordValidation newInstance(Context context) {
    return new PasswordValidation(context);
  }
}
