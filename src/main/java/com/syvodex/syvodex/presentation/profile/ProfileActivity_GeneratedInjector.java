/*
 * Declares the hook that injects dependencies into a given ProfileActivity instance.
 */
package com.syvodex.syvodex.presentation.profile;

public interface ProfileActivity_GeneratedInjector {
  void injectProfileActivity(ProfileActivity profileActivity);
}
