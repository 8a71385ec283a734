/*
 * Declares the hook that injects dependencies into a given LoginActivity instance.
 */
package com.syvodex.syvodex.presentation.login;

public interface LoginActivity_GeneratedInjector {
  void injectLoginActivity(LoginActivity loginActivity);
}
