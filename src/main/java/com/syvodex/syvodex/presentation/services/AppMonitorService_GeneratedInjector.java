/*
 * Declares the one method a component calls to inject an AppMonitorService.
 */
package com.syvodex.syvodex.presentation.services;

public interface AppMonitorService_GeneratedInjector {
  void injectAppMonitorService(AppMonitorService appMonitorService);
}
