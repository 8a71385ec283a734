/*
 * Stores ConnectionViewModel's fully qualified name as the lazy key for KeyModule's key-set entry,
 * matching the binds key so both map entries line up.
 */
package com.syvodex.syvodex.presentation.connection;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ConnectionViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.syvodex.syvodex.presentation.connection.ConnectionViewModel";

  static ConnectionViewModel keepFieldType;
}
