/*
 * Links the monitor API into the repository layer. A caller gets the factory from create with an
 * API provider, and each get() then resolves the API, hands it to AppModule and null-checks the
 * result.
 */
package com.syvodex.syvodex.di;

import com.syvodex.syvodex.data.remote.MonitorSyvoDexApiV1;
import com.syvodex.syvodex.domain.MonitoringSyvoDexRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Builds MonitoringSyvoDexRepository from MonitorSyvoDexApiV1. Each get() calls the API
 * provider and the module method again; this factory holds no instance of its own.
 */
public final class AppModule_ProvideMonitoringRepositoryFactory implements Factory<MonitoringSyvoDexRepository> {
  /**
   * A provider is held instead of an API instance, so the API is resolved at each get() and not
   * when the factory is made.
   */
  private final Provider<MonitorSyvoDexApiV1> monitorApiProvider;

  private AppModule_ProvideMonitoringRepositoryFactory(
      Provider<MonitorSyvoDexApiV1> monitorApiProvider) {
    this.monitorApiProvider = monitorApiProvider;
  }

  @Override
  public MonitoringSyvoDexRepository get() {
    return provideMonitoringRepository(monitorApiProvider.get());
  }

  public static AppModule_ProvideMonitoringRepositoryFactory create(
      Provider<MonitorSyvoDexApiV1> monitorApiProvider) {
    return new AppModule_ProvideMonitoringRepositoryFactory(monitorApiProvider);
  }

  /**
   * Lets a caller that already holds an API build the repository directly. A null result from the
   * module throws NullPointerException here instead of being passed on.
   */
  public static MonitoringSyvoDexRepository provideMonitoringRepository(
      MonitorSyvoDexApiV1 monitorApi) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideMonitoringRepository(monitorApi));
  }
}
