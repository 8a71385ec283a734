/*
 * Injection contract that the root component implements to inject the application object.
 */
package com.syvodex.syvodex;

public interface SyvoDexApplication_GeneratedInjector {
  void injectSyvoDexApplication(SyvoDexApplication syvoDexApplication);
}
