/*
 * Holds ServersViewModel's full class name as the lazy map key string, beside a field typed to
 * that class.
 */
package com.syvodex.syvodex.presentation.servers;

@SuppressWarnings("deprecation")
public final class ServersViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ServersViewModel keepFieldType;

  public static String lazyClassKeyName =
      "com.syvodex.syvodex.presentation.servers.ServersViewModel";
}
