/*
 * Sets only the SharedPreferences.Editor on a BaseFragment of any view-model and binding type;
 * unlike the activity injector, it has no preferences provider. injectMembers pulls the editor at
 * call time and writes it through the public static setter, which subclass injectors can reuse.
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
public final class BaseFragment_MembersInjector<VM extends ViewModel, V extends ViewBinding> implements MembersInjector<BaseFragment<VM, V>> {
  private final Provider<SharedPreferences.Editor> editorProvider;

  private BaseFragment_MembersInjector(Provider<SharedPreferences.Editor> editorProvider) {
    this.editorProvider = editorProvider;
  }

  public static <VM extends ViewModel, V extends ViewBinding> MembersInjector<BaseFragment<VM, V>> create(
      Provider<SharedPreferences.Editor> editorProvider) {
    return new BaseFragment_MembersInjector<VM, V>(editorProvider);
  }

  @Override
  public void injectMembers(BaseFragment<VM, V> instance) {
    injectEditor(instance, editorProvider.get());
  }

  public static <VM extends ViewModel, V extends ViewBinding> void injectEditor(
      BaseFragment<VM, V> instance, SharedPreferences.Editor editor) {
    // Direct field write with no null check; the field must be accessible from this package.
    instance.editor = editor;
  }
}
