/*
 * Pairs the key-set entry with GamesViewModel's fully qualified class name as its string key.
 */
package com.syvodex.syvodex.presentation.games;

public final class GamesViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static GamesViewModel keepFieldType;

  public static String lazyClassKeyName = "com.syvodex.syvodex.presentation.games.GamesViewModel";
}
