/*
 * Builds LoginViewModel instances for Dagger from four providers. create stores them, and each get
 * call takes one value from each provider and hands them to newInstance, which calls the
 * constructor.
 */
package com.syvodex.syvodex.presentation.login;

import com.syvodex.syvodex.data.local.dao.AuthDao;
import com.syvodex.syvodex.domain.usecase.LoginUseCase;
import com.syvodex.syvodex.domain.validation.PasswordValidation;
import com.syvodex.syvodex.domain.validation.UsernameValidation;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<UsernameValidation> usernameValidationProvider;

  private final Provider<PasswordValidation> passwordValidationProvider;

  private final Provider<LoginUseCase> loginUseCaseProvider;

  private final Provider<AuthDao> authDaoProvider;

  /**
   * Private so instances come from create; storing providers rather than values defers every
   * lookup until get.
   */
  private LoginViewModel_Factory(Provider<UsernameValidation> usernameValidationProvider,
      Provider<PasswordValidation> passwordValidationProvider,
      Provider<LoginUseCase> loginUseCaseProvider, Provider<AuthDao> authDaoProvider) {
    this.usernameValidationProvider = usernameValidationProvider;
    this.passwordValidationProvider = passwordValidationProvider;
    this.loginUseCaseProvider = loginUseCaseProvider;
    this.authDaoProvider = authDaoProvider;
  }

  @Override
  public LoginViewModel get() {
    // Arguments follow the constructor's order: username validation, password validation, login
    // use case, then auth DAO. All four types differ, so placing an argument in the wrong slot
    // fails to compile. Each call returns a new view model.
    return newInstance(usernameValidationProvider.get(), passwordValidationProvider.get(), loginUseCaseProvider.get(), authDaoProvider.get());
  }

  public static LoginViewModel_Factory create(
      Provider<UsernameValidation> usernameValidationProvider,
      Provider<PasswordValidation> passwordValidationProvider,
      Provider<LoginUseCase> loginUseCaseProvider, Provider<AuthDao> authDaoProvider) {
    return new LoginViewModel_Factory(usernameValidationProvider, passwordValidationProvider, loginUseCaseProvider, authDaoProvider);
  }

  /**
   * Builds the view model directly from values the caller already holds, with no providers
   * involved.
   */
  public static LoginViewModel newInstance(UsernameValidation usernameValidation,
      PasswordValidation passwordValidation, LoginUseCase loginUseCase, AuthDao authDao) {
    return new LoginViewModel(usernameValidation, passwordValidation, loginUseCase, authDao);
  }
}
