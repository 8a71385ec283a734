/*
 * Fills the endConnectionUseCase field of an AppMonitorService from a provider. create wraps the
 * provider, and injectMembers fetches a value and hands it to the static setter.
 */
package com.syvodex.syvodex.presentation.services;

import com.syvodex.syvodex.domain.usecase.EndConnectionUseCase;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppMonitorService_MembersInjector implements MembersInjector<AppMonitorService> {
  private final Provider<EndConnectionUseCase> endConnectionUseCaseProvider;

  private AppMonitorService_MembersInjector(
      Provider<EndConnectionUseCase> endConnectionUseCaseProvider) {
    this.endConnectionUseCaseProvider = endConnectionUseCaseProvider;
  }

  @Override
  public void injectMembers(AppMonitorService instance) {
    // Fetches a value from the provider on every call, so injecting twice may assign different
    // instances, depending on how the provider is scoped.
    injectEndConnectionUseCase(instance, endConnectionUseCaseProvider.get());
  }

  public static MembersInjector<AppMonitorService> create(
      Provider<EndConnectionUseCase> endConnectionUseCaseProvider) {
    return new AppMonitorService_MembersInjector(endConnectionUseCaseProvider);
  }

  public static void injectEndConnectionUseCase(AppMonitorService instance,
      EndConnectionUseCase endConnectionUseCase) {
    // Writes the field directly, so the field must stay visible from this package.
    instance.endConnectionUseCase = endConnectionUseCase;
  }
}
