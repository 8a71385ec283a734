/*
 * Supplies MainViewModel instances by reading an AuthDao and an AlertUseCase from its providers
 * and passing them, in that order, to the view model's constructor.
 */
package com.syvodex.syvodex.presentation;

import com.syvodex.syvodex.data.local.dao.AuthDao;
import com.syvodex.syvodex.domain.usecase.AlertUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<AuthDao> authDaoProvider;

  private final Provider<AlertUseCase> alertUseCaseProvider;

  private MainViewModel_Factory(Provider<AuthDao> authDaoProvider,
      Provider<AlertUseCase> alertUseCaseProvider) {
    this.authDaoProvider = authDaoProvider;
    this.alertUseCaseProvider = alertUseCaseProvider;
  }

  @Override
  public MainViewModel get() {
    // Each call builds a new view model and queries both providers again. Whether the DAO and use
    // case are shared is decided by their own bindings, not here.
    return newInstance(authDaoProvider.get(), alertUseCaseProvider.get());
  }

  public static MainViewModel_Factory create(Provider<AuthDao> authDaoProvider,
      Provider<AlertUseCase> alertUseCaseProvider) {
    return new MainViewModel_Factory(authDaoProvider, alertUseCaseProvider);
  }

  public static MainViewModel newInstance(AuthDao authDao, AlertUseCase alertUseCase) {
    return new MainViewModel(authDao, alertUseCase);
  }
}
