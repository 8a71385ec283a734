/*
 * Builds ConnectionViewModel instances from seven providers: an auth DAO and six use cases. create
 * only stores the providers. get draws one value from every provider at call time and hands them
 * to newInstance, which calls the constructor. Every get returns a new view model.
 */
package com.syvodex.syvodex.presentation.connection;

import com.syvodex.syvodex.data.local.dao.AuthDao;
import com.syvodex.syvodex.domain.usecase.ConfigPlusUseCase;
import com.syvodex.syvodex.domain.usecase.ConfigUseCase;
import com.syvodex.syvodex.domain.usecase.EndConnectionUseCase;
import com.syvodex.syvodex.domain.usecase.GetAdvertisementUseCase;
import com.syvodex.syvodex.domain.usecase.StartConnectionUseCase;
import com.syvodex.syvodex.domain.usecase.UserInfoUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ConnectionViewModel_Factory implements Factory<ConnectionViewModel> {
  private final Provider<AuthDao> authDaoProvider;

  private final Provider<ConfigUseCase> configUseCaseProvider;

  private final Provider<ConfigPlusUseCase> configPlusUseCaseProvider;

  // The field and parameter are named getUserInfo..., but the type is UserInfoUseCase; it fills
  // the fourth constructor argument.
  private final Provider<UserInfoUseCase> getUserInfoUseCaseProvider;

  private final Provider<StartConnectionUseCase> startConnectionUseCaseProvider;

  private final Provider<EndConnectionUseCase> endConnectionUseCaseProvider;

  private final Provider<GetAdvertisementUseCase> getAdvertisementUseCaseProvider;

  // Private, so instances come only from create. The parameter order here must match create and
  // newInstance.
  private ConnectionViewModel_Factory(Provider<AuthDao> authDaoProvider,
      Provider<ConfigUseCase> configUseCaseProvider,
      Provider<ConfigPlusUseCase> configPlusUseCaseProvider,
      Provider<UserInfoUseCase> getUserInfoUseCaseProvider,
      Provider<StartConnectionUseCase> startConnectionUseCaseProvider,
      Provider<EndConnectionUseCase> endConnectionUseCaseProvider,
      Provider<GetAdvertisementUseCase> getAdvertisementUseCaseProvider) {
    this.authDaoProvider = authDaoProvider;
    this.configUseCaseProvider = configUseCaseProvider;
    this.configPlusUseCaseProvider = configPlusUseCaseProvider;
    this.getUserInfoUseCaseProvider = getUserInfoUseCaseProvider;
    this.startConnectionUseCaseProvider = startConnectionUseCaseProvider;
    this.endConnectionUseCaseProvider = endConnectionUseCaseProvider;
    this.getAdvertisementUseCaseProvider = getAdvertisementUseCaseProvider;
  }

  @Override
  public ConnectionViewModel get() {
    // Java evaluates the arguments left to right, so providers are queried in declaration order.
    // If any get throws, no view model is built and the later providers are not called.
    return newInstance(authDaoProvider.get(), configUseCaseProvider.get(), configPlusUseCaseProvider.get(), getUserInfoUseCaseProvider.get(), startConnectionUseCaseProvider.get(), endConnectionUseCaseProvider.get(), getAdvertisementUseCaseProvider.get());
  }

  public static ConnectionViewModel_Factory create(Provider<AuthDao> authDaoProvider,
      Provider<ConfigUseCase> configUseCaseProvider,
      Provider<ConfigPlusUseCase> configPlusUseCaseProvider,
      Provider<UserInfoUseCase> getUserInfoUseCaseProvider,
      Provider<StartConnectionUseCase> startConnectionUseCaseProvider,
      Provider<EndConnectionUseCase> endConnectionUseCaseProvider,
      Provider<GetAdvertisementUseCase> getAdvertisementUseCaseProvider) {
    // Arguments are passed by position, but all seven provider types differ, so swapping any two
    // fails to compile rather than wiring the wrong dependency.
    return new ConnectionViewModel_Factory(authDaoProvider, configUseCaseProvider, configPlusUseCaseProvider, getUserInfoUseCaseProvider, startConnectionUseCaseProvider, endConnectionUseCaseProvider, getAdvertisementUseCaseProvider);
  }

  // Lets a caller that already holds the seven dependencies build the view model without
  // providers. The order follows the constructor: the DAO first and the advertisement use case
  // last.
  public static ConnectionViewModel newInstance(AuthDao authDao, ConfigUseCase configUseCase,
      ConfigPlusUseCase configPlusUseCase, UserInfoUseCase getUserInfoUseCase,
      StartConnectionUseCase startConnectionUseCase, EndConnectionUseCase endConnectionUseCase,
      GetAdvertisementUseCase getAdvertisementUseCase) {
    return new ConnectionViewModel(authDao, configUseCase, configPlusUseCase, getUserInfoUseCase, startConnectionUseCase, endConnectionUseCase, getAdvertisementUseCase);
  }
}
