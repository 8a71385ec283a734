/*
 * Declares the hook that injects dependencies into a given GamesFragment instance.
 */
package com.syvodex.syvodex.presentation.games;

public interface GamesFragment_GeneratedInjector {
  void injectGamesFragment(GamesFragment gamesFragment);
}
