/*
 * Builds a SettingViewModel from an AuthDao provider. create stores the provider, and each get
 * call fetches an AuthDao and passes it to newInstance, so every call returns a new view model.
 */
package com.syvodex.syvodex.presentation.setting;

import com.syvodex.syvodex.data.local.dao.AuthDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SettingViewModel_Factory implements Factory<SettingViewModel> {
  private final Provider<AuthDao> authDaoProvider;

  private SettingViewModel_Factory(Provider<AuthDao> authDaoProvider) {
    this.authDaoProvider = authDaoProvider;
  }

  @Override
  public SettingViewModel get() {
    return newInstance(authDaoProvider.get());
  }

  public static SettingViewModel_Factory create(Provider<AuthDao> authDaoProvider) {
    return new SettingViewModel_Factory(authDaoProvider);
  }

  // Builds the view model from an AuthDao already in hand and skips the provider.
  public static SettingViewModel newInstance(AuthDao authDao) {
    return new SettingViewModel(authDao);
  }
}
