/*
 * Holds ProfileViewModel's fully qualified name as the string form of its lazy class key for
 * binding.
 */
package com.syvodex.syvodex.presentation.profile;

public final class ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ProfileViewModel keepFieldType;

  public static String lazyClassKeyName = "com.syvodex.syvodex.presentation.profile.ProfileViewModel";
}
