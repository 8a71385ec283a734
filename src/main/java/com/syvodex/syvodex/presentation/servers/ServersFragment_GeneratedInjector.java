/*
 * Declares the one method a component calls to inject a ServersFragment's dependencies.
 */
package com.syvodex.syvodex.presentation.servers;

public interface ServersFragment_GeneratedInjector {
  void injectServersFragment(ServersFragment servers);
}
