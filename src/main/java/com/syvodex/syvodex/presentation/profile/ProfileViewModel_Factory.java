/*
 * Builds ProfileViewModel instances for Dagger. create stores the auth DAO and user info use case
 * providers, and each get call resolves both and passes them to newInstance.
 */
package com.syvodex.syvodex.presentation.profile;

import com.syvodex.syvodex.data.local.dao.AuthDao;
import com.syvodex.syvodex.domain.usecase.UserInfoUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<AuthDao> authDaoProvider;

  private final Provider<UserInfoUseCase> getUserInfoUseCaseProvider;

  /**
   * Private constructor; create is the only way to obtain a factory.
   */
  private ProfileViewModel_Factory(Provider<AuthDao> authDaoProvider,
      Provider<UserInfoUseCase> getUserInfoUseCaseProvider) {
    this.authDaoProvider = authDaoProvider;
    this.getUserInfoUseCaseProvider = getUserInfoUseCaseProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Resolves the providers in constructor order, auth DAO then user info use case, and yields a
    // new view model on every call.
    return newInstance(authDaoProvider.get(), getUserInfoUseCaseProvider.get());
  }

  public static ProfileViewModel_Factory create(Provider<AuthDao> authDaoProvider,
      Provider<UserInfoUseCase> getUserInfoUseCaseProvider) {
    return new ProfileViewModel_Factory(authDaoProvider, getUserInfoUseCaseProvider);
  }

  public static ProfileViewModel newInstance(AuthDao authDao, UserInfoUseCase getUserInfoUseCase) {
    return new ProfileViewModel(authDao, getUserInfoUseCase);
  }
}
