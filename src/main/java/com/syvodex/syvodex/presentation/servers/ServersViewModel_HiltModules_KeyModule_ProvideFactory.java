/*
 * Supplies the boolean that KeyModule contributes for ServersViewModel through one shared,
 * stateless factory instance.
 */
package com.syvodex.syvodex.presentation.servers;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ServersViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  // Boxes the primitive result because Factory<Boolean> needs an object.
  @Override
  public Boolean get() {
    return provide();
  }

  public static ServersViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ServersViewModel_HiltModules.KeyModule.provide();
  }

  // The holder class lets the JVM create the single instance on the first call to create, with no
  // explicit locking.
  private static final class InstanceHolder {
    static final ServersViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ServersViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
