package com.syvodex.syvodex.di;

import com.google.gson.Gson;
import com.syvodex.syvodex.data.remote.SyvoDexApiV1;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

/**
 * Builds SyvoDexApiV1 from an OkHttpClient and a Gson. Each get() fetches both from their
 * providers and calls the module method again; nothing is cached here.
 */
public final class AppModule_ProvideSyvoDexApiFactory implements Factory<SyvoDexApiV1> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  private AppModule_ProvideSyvoDexApiFactory(Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public SyvoDexApiV1 get() {
    return provideSyvoDexApi(clientProvider.get(), gsonProvider.get());
  }

  public static AppModule_ProvideSyvoDexApiFactory create(Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    return new AppModule_ProvideSyvoDexApiFactory(clientProvider, gsonProvider);
  }

  public static SyvoDexApiV1 provideSyvoDexApi(OkHttpClient client, Gson gson) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideSyvoDexApi(client, gson));
  }
}
