/*
 * Supplies AuthDao to Dagger. Each get() pulls an AuthDatabase from its provider and asks
 * AppModule for the DAO, caching nothing in between.
 */
package com.syvodex.syvodex.di;

import com.syvodex.syvodex.data.AuthDatabase;
import com.syvodex.syvodex.data.local.dao.AuthDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideAuthDaoFactory implements Factory<AuthDao> {
  private final Provider<AuthDatabase> databaseProvider;

  private AppModule_ProvideAuthDaoFactory(Provider<AuthDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public AuthDao get() {
    return provideAuthDao(databaseProvider.get());
  }

  public static AppModule_ProvideAuthDaoFactory create(Provider<AuthDatabase> databaseProvider) {
    return new AppModule_ProvideAuthDaoFactory(databaseProvider);
  }

  public static AuthDao provideAuthDao(AuthDatabase database) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so callers
    // never receive a null DAO.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAuthDao(database));
  }
}
