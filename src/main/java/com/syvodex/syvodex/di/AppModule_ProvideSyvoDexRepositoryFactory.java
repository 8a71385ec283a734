package com.syvodex.syvodex.di;

import com.syvodex.syvodex.data.remote.SyvoDexApiV1;
import com.syvodex.syvodex.domain.SyvoDexRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Builds SyvoDexRepository from SyvoDexApiV1. Each get() calls the API provider and the module
 * method again, so this factory keeps no instance of its own.
 */
public final class AppModule_ProvideSyvoDexRepositoryFactory implements Factory<SyvoDexRepository> {
  private final Provider<SyvoDexApiV1> apiProvider;

  private AppModule_ProvideSyvoDexRepositoryFactory(Provider<SyvoDexApiV1> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public SyvoDexRepository get() {
    return provideSyvoDexRepository(apiProvider.get());
  }

  public static AppModule_ProvideSyvoDexRepositoryFactory create(
      Provider<SyvoDexApiV1> apiProvider) {
    return new AppModule_ProvideSyvoDexRepositoryFactory(apiProvider);
  }

  public static SyvoDexRepository provideSyvoDexRepository(SyvoDexApiV1 api) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideSyvoDexRepository(api));
  }
}
