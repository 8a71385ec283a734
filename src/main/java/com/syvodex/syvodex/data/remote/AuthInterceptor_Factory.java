/*
 * Dagger factory that builds an AuthInterceptor from a SessionEventBus taken from a provider.
 */
package com.syvodex.syvodex.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AuthInterceptor_Factory implements Factory<AuthInterceptor> {
  private final Provider<SessionEventBus> sessionEventBusProvider;

  private AuthInterceptor_Factory(Provider<SessionEventBus> sessionEventBusProvider) {
    this.sessionEventBusProvider = sessionEventBusProvider;
  }

  @Override
  public AuthInterceptor get() {
    // Fetches the bus on every call and returns a new interceptor; any reuse comes from the
    // component's scoping.
    return newInstance(sessionEventBusProvider.get());
  }

  public static AuthInterceptor_Factory create(
      Provider<SessionEventBus> sessionEventBusProvider) {
    return new AuthInterceptor_Factory(sessionEventBusProvider);
  }

  /**
   * Builds directly from a bus already in hand, with no provider involved.
   */
  public static AuthInterceptor newInstance(SessionEventBus sessionEventBus) {
    return new AuthInterceptor(sessionEventBus);
  }
}
