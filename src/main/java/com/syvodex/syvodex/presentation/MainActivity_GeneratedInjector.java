/*
 * Declares the hook through which the Hilt component injects a MainActivity's fields.
 */
package com.syvodex.syvodex.presentation;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
