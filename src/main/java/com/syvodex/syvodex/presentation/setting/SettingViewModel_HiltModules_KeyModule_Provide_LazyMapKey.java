/*
 * Holds SettingViewModel's full class name as the lazy map key string, beside a field typed to
 * that class.
 */
package com.syvodex.syvodex.presentation.setting;

@SuppressWarnings("deprecation")
public final class SettingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SettingViewModel keepFieldType;

  public static String lazyClassKeyName =
      "com.syvodex.syvodex.presentation.setting.SettingViewModel";
}
