/*
 * Supplies the HttpLoggingInterceptor from AppModule. With no inputs, one shared factory serves
 * every create() call, while each get() asks the module again.
 */
package com.syvodex.syvodex.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class AppModule_ProvideInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  @Override
  public HttpLoggingInterceptor get() {
    return provideInterceptor();
  }

  public static AppModule_ProvideInterceptorFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HttpLoggingInterceptor provideInterceptor() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideInterceptor());
  }

  /**
   * The JVM initializes this holder lazily, so the single factory is built only when create()
   * first touches it.
   */
  private static final class InstanceHolder {
    static final AppModule_ProvideInterceptorFactory INSTANCE = new AppModule_ProvideInterceptorFactory();
  }
}
