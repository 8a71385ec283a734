/*
 * Dagger factory that builds an HttpExceptionHandler around a Context taken from the injected
 * provider.
 */
package com.syvodex.syvodex.data.remote;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HttpExceptionHandler_Factory implements Factory<HttpExceptionHandler> {
  private final Provider<Context> contextProvider;

  private HttpExceptionHandler_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public HttpExceptionHandler get() {
    // Each call fetches the Context and constructs a new handler, so the factory caches nothing.
    return newInstance(contextProvider.get());
  }

  public static HttpExceptionHandler_Factory create(Provider<Context> contextProvider) {
    return new HttpExceptionHandler_Factory(contextProvider);
  }

  public static HttpExceptionHandler newInstance(Context context) {
    return new HttpExceptionHandler(context);
  }
}
