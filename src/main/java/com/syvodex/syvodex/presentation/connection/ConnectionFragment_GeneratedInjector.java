/*
 * Declares the hook through which the Hilt component injects a ConnectionFragment's fields.
 */
package com.syvodex.syvodex.presentation.connection;

public interface ConnectionFragment_GeneratedInjector {
  void injectConnectionFragment(ConnectionFragment connectionFragment);
}
