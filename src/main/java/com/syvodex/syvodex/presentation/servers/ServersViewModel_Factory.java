/*
 * Builds a ServersViewModel from four providers. create stores the providers, and each get call
 * pulls one value from every provider and passes them to newInstance, which calls the constructor.
 * Each get call returns a new ServersViewModel, and whether its dependencies are shared depends on
 * how each provider is scoped.
 */
package com.syvodex.syvodex.presentation.servers;

import com.syvodex.syvodex.data.local.dao.AuthDao;
import com.syvodex.syvodex.domain.usecase.ConfigPlusUseCase;
import com.syvodex.syvodex.domain.usecase.ConfigUseCase;
import com.syvodex.syvodex.domain.usecase.GamesServerUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ServersViewModel_Factory implements Factory<ServersViewModel> {
  private final Provider<AuthDao> authDaoProvider;

  private final Provider<GamesServerUseCase> gamesServerUseCaseProvider;

  private final Provider<ConfigUseCase> configUseCaseProvider;

  private final Provider<ConfigPlusUseCase> configPlusUseCaseProvider;

  private ServersViewModel_Factory(Provider<AuthDao> authDaoProvider,
      Provider<GamesServerUseCase> gamesServerUseCaseProvider,
      Provider<ConfigUseCase> configUseCaseProvider,
      Provider<ConfigPlusUseCase> configPlusUseCaseProvider) {
    this.authDaoProvider = authDaoProvider;
    this.gamesServerUseCaseProvider = gamesServerUseCaseProvider;
    this.configUseCaseProvider = configUseCaseProvider;
    this.configPlusUseCaseProvider = configPlusUseCaseProvider;
  }

  @Override
  public ServersViewModel get() {
    // Calls the providers in constructor-argument order, so an exception from any provider
    // propagates before the view model is built.
    return newInstance(authDaoProvider.get(), gamesServerUseCaseProvider.get(), configUseCaseProvider.get(), configPlusUseCaseProvider.get());
  }

  // The constructor is private, so this is the only way to obtain the factory, and it stores the
  // providers without calling them.
  public static ServersViewModel_Factory create(Provider<AuthDao> authDaoProvider,
      Provider<GamesServerUseCase> gamesServerUseCaseProvider,
      Provider<ConfigUseCase> configUseCaseProvider,
      Provider<ConfigPlusUseCase> configPlusUseCaseProvider) {
    return new ServersViewModel_Factory(authDaoProvider, gamesServerUseCaseProvider, configUseCaseProvider, configPlusUseCaseProvider);
  }

  // Builds the view model from values already in hand and skips the providers; the argument order
  // must match the ServersViewModel constructor.
  public static ServersViewModel newInstance(AuthDao authDao,
      GamesServerUseCase gamesServerUseCase, ConfigUseCase configUseCase,
      ConfigPlusUseCase configPlusUseCase) {
    return new ServersViewModel(authDao, gamesServerUseCase, configUseCase, configPlusUseCase);
  }
}
