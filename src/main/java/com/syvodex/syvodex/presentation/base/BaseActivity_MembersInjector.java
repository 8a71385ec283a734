/*
 * Sets the SharedPreferences and its Editor on any BaseActivity, whatever its view-model and
 * binding types. injectMembers fetches one value from each provider and writes it. The two static
 * setters are public so subclass injectors, such as MainActivity's, reuse them before setting
 * their own fields.
 */
package com.syvodex.syvodex.presentation.base;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;
import androidx.viewbinding.ViewBinding;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BaseActivity_MembersInjector<VM extends ViewModel, V extends ViewBinding> implements MembersInjector<BaseActivity<VM, V>> {
  private final Provider<SharedPreferences.Editor> editorProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private BaseActivity_MembersInjector(Provider<SharedPreferences.Editor> editorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.editorProvider = editorProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  // The type parameters are inferred at the call site, so the same two providers serve every
  // BaseActivity subtype.
  public static <VM extends ViewModel, V extends ViewBinding> MembersInjector<BaseActivity<VM, V>> create(
      Provider<SharedPreferences.Editor> editorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new BaseActivity_MembersInjector<VM, V>(editorProvider, sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(BaseActivity<VM, V> instance) {
    // The editor is set before the preferences. Neither setter reads the other field, so the order
    // does not change the result.
    injectEditor(instance, editorProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static <VM extends ViewModel, V extends ViewBinding> void injectEditor(
      BaseActivity<VM, V> instance, SharedPreferences.Editor editor) {
    instance.editor = editor;
  }

  public static <VM extends ViewModel, V extends ViewBinding> void injectSharedPreferences(
      BaseActivity<VM, V> instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
