/*
 * Pairs the key-set entry with LoginViewModel's fully qualified class name as its string key.
 */
package com.syvodex.syvodex.presentation.login;

public final class LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static LoginViewModel keepFieldType;

  public static String lazyClassKeyName = "com.syvodex.syvodex.presentation.login.LoginViewModel";
}
