/*
 * Holds MainViewModel's fully qualified name as the lazy map key for its key-set entry.
 */
package com.syvodex.syvodex.presentation;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MainViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.syvodex.syvodex.presentation.MainViewModel";

  static MainViewModel keepFieldType;
}
