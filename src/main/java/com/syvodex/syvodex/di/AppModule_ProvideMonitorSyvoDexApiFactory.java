package com.syvodex.syvodex.di;

import com.google.gson.Gson;
import com.syvodex.syvodex.data.remote.MonitorSyvoDexApiV1;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

/**
 * Builds MonitorSyvoDexApiV1 from an OkHttpClient and a Gson. Each get() fetches both from their
 * providers and calls the module method again; nothing is cached in this factory.
 */
public final class AppModule_ProvideMonitorSyvoDexApiFactory implements Factory<MonitorSyvoDexApiV1> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  private AppModule_ProvideMonitorSyvoDexApiFactory(Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public MonitorSyvoDexApiV1 get() {
    return provideMonitorSyvoDexApi(clientProvider.get(), gsonProvider.get());
  }

  public static AppModule_ProvideMonitorSyvoDexApiFactory create(
      Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    return new AppModule_ProvideMonitorSyvoDexApiFactory(clientProvider, gsonProvider);
  }

  public static MonitorSyvoDexApiV1 provideMonitorSyvoDexApi(OkHttpClient client, Gson gson) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideMonitorSyvoDexApi(client, gson));
  }
}
