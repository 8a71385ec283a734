/*
 * Declares the one method a component calls to inject a SettingFragment's dependencies.
 */
package com.syvodex.syvodex.presentation.setting;

public interface SettingFragment_GeneratedInjector {
  void injectSettingFragment(SettingFragment setting);
}
