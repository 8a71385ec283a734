/*
 * Builds GamesViewModel instances for Dagger. create wraps three providers, and each get call
 * pulls one value from each provider and hands them to newInstance, which calls the constructor.
 */
package com.syvodex.syvodex.presentation.games;

import com.syvodex.syvodex.data.local.dao.AuthDao;
import com.syvodex.syvodex.domain.usecase.AlertUseCase;
import com.syvodex.syvodex.domain.usecase.GamesUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GamesViewModel_Factory implements Factory<GamesViewModel> {
  private final Provider<AuthDao> authDaoProvider;

  private final Provider<GamesUseCase> gamesUseCaseProvider;

  private final Provider<AlertUseCase> alertUseCaseProvider;

  /**
   * Private so callers go through create; the providers are stored rather than resolved, so
   * nothing is fetched until get runs.
   */
  private GamesViewModel_Factory(Provider<AuthDao> authDaoProvider,
      Provider<GamesUseCase> gamesUseCaseProvider, Provider<AlertUseCase> alertUseCaseProvider) {
    this.authDaoProvider = authDaoProvider;
    this.gamesUseCaseProvider = gamesUseCaseProvider;
    this.alertUseCaseProvider = alertUseCaseProvider;
  }

  @Override
  public GamesViewModel get() {
    // Providers are read in constructor order (auth DAO, games use case, alert use case), and each
    // call builds a new view model.
    return newInstance(authDaoProvider.get(), gamesUseCaseProvider.get(), alertUseCaseProvider.get());
  }

  public static GamesViewModel_Factory create(Provider<AuthDao> authDaoProvider,
      Provider<GamesUseCase> gamesUseCaseProvider, Provider<AlertUseCase> alertUseCaseProvider) {
    return new GamesViewModel_Factory(authDaoProvider, gamesUseCaseProvider, alertUseCaseProvider);
  }

  public static GamesViewModel newInstance(AuthDao authDao, GamesUseCase gamesUseCase,
      AlertUseCase alertUseCase) {
    return new GamesViewModel(authDao, gamesUseCase, alertUseCase);
  }
}
