/*
 * Declares the application's Dagger component tree as nested abstract types, along with the
 * builder modules that link each parent to its children. SingletonC is the root, and its builder
 * modules attach ServiceC and ActivityRetainedC. ActivityRetainedC attaches ActivityC and
 * ViewModelC, ActivityC attaches FragmentC and ViewC, and FragmentC attaches ViewWithFragmentC. A
 * child sees every binding of its ancestors, so AppModule bindings reach each level. Each
 * component extends injector and entry-point interfaces, which is how activities, fragments, the
 * service and the ViewModel factory obtain their dependencies.
 */
package com.syvodex.syvodex;

import com.syvodex.syvodex.di.AppModule;
import com.syvodex.syvodex.presentation.MainActivity_GeneratedInjector;
import com.syvodex.syvodex.presentation.MainViewModel_HiltModules;
import com.syvodex.syvodex.presentation.buy_account.BuyAccountFragment_GeneratedInjector;
import com.syvodex.syvodex.presentation.connection.ConnectionFragment_GeneratedInjector;
import com.syvodex.syvodex.presentation.connection.ConnectionViewModel_HiltModules;
import com.syvodex.syvodex.presentation.games.GamesFragment_GeneratedInjector;
import com.syvodex.syvodex.presentation.games.GamesViewModel_HiltModules;
import com.syvodex.syvodex.presentation.login.LoginActivity_GeneratedInjector;
import com.syvodex.syvodex.presentation.login.LoginViewModel_HiltModules;
import com.syvodex.syvodex.presentation.profile.ProfileActivity_GeneratedInjector;
import com.syvodex.syvodex.presentation.profile.ProfileViewModel_HiltModules;
import com.syvodex.syvodex.presentation.servers.ServersFragment_GeneratedInjector;
import com.syvodex.syvodex.presentation.servers.ServersViewModel_HiltModules;
import com.syvodex.syvodex.presentation.services.AppMonitorService_GeneratedInjector;
import com.syvodex.syvodex.presentation.setting.SettingFragment_GeneratedInjector;
import com.syvodex.syvodex.presentation.setting.SettingViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import jakarta.inject.Singleton;

/**
 * A collection of components used by Hilt.
 */
public final class SyvoDexApplication_HiltComponents {
  /**
   * The class only groups the nested types, and the private constructor keeps other code from
   * creating an instance.
   */
  private SyvoDexApplication_HiltComponents() {
  }

  /**
   * Root component, holding application-wide bindings from AppModule, the application Context from
   * ApplicationContextModule, and the builders for its two direct children. Carrying both the
   * jakarta and the javax Singleton scope lets a binding annotated with either one be created once
   * and cached here.
   */
  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  @Singleton
  @javax.inject.Singleton
  public abstract static class SingletonC implements SyvoDexApplication_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Naming ServiceC under subcomponents makes its Builder injectable in whichever component
   * installs this module, which here is SingletonC.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  abstract interface ServiceCBuilderModule {
    /**
     * Exposes the ServiceC builder as the framework type ServiceComponentBuilder, the type
     * SingletonC hands out through ServiceComponentBuilderEntryPoint when a service needs
     * injecting.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Makes the ActivityRetainedC builder available inside SingletonC.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  abstract interface ActivityRetainedCBuilderModule {
    /**
     * Exposes that builder as ActivityRetainedComponentBuilder, the type reached through the
     * builder entry point SingletonC implements.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Per-service component with no modules of its own; it only inherits SingletonC bindings and
   * injects AppMonitorService through the injector interface it extends.
   */
  @Subcomponent
  public abstract static class ServiceC implements AppMonitorService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Component retained across configuration changes of one activity; bindings marked
   * ActivityRetainedScoped are created once per instance of it. It installs each ViewModel
   * KeyModule, the SavedStateHandle and lifecycle modules, and the builders for ActivityC and
   * ViewModelC, so both children share the same retained parent.
   */
  @Subcomponent(
      modules = {
          ConnectionViewModel_HiltModules.KeyModule.class,
          GamesViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          LoginViewModel_HiltModules.KeyModule.class,
          MainViewModel_HiltModules.KeyModule.class,
          ProfileViewModel_HiltModules.KeyModule.class,
          ServersViewModel_HiltModules.KeyModule.class,
          SettingViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Makes the ActivityC builder available inside ActivityRetainedC.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  abstract interface ActivityCBuilderModule {
    /**
     * Exposes the ActivityC builder as ActivityComponentBuilder, the type requested through
     * ActivityComponentBuilderEntryPoint.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Makes the ViewModelC builder available inside ActivityRetainedC.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  abstract interface ViewModelCBuilderModule {
    /**
     * Exposes the ViewModelC builder as ViewModelComponentBuilder, the type the ViewModel factory
     * uses to open a ViewModelC.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Per-activity component under ActivityRetainedC that injects MainActivity, LoginActivity and
   * ProfileActivity. Through its entry points it hands activities their default ViewModel
   * factories and the builders for FragmentC and ViewC, which its two builder modules make
   * available.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      LoginActivity_GeneratedInjector,
      ProfileActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Makes the ViewC builder available inside ActivityC.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  abstract interface ViewCBuilderModule {
    /**
     * Exposes the ViewC builder as ViewComponentBuilder, reached through
     * ViewComponentBuilderEntryPoint on ActivityC.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Makes the FragmentC builder available inside ActivityC.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  abstract interface FragmentCBuilderModule {
    /**
     * Exposes the FragmentC builder as FragmentComponentBuilder, reached through
     * FragmentComponentBuilderEntryPoint on ActivityC.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Component opened under ActivityRetainedC to build ViewModels. Its BindsModules contribute each
   * ViewModel to the map the factory reads through ViewModelFactoriesEntryPoint, while the
   * matching KeyModules sit in the parent. A ViewModel therefore appears in both lists, seven
   * times each here, and it draws on SavedStateHandle and inherited bindings.
   */
  @Subcomponent(
      modules = {
          ConnectionViewModel_HiltModules.BindsModule.class,
          GamesViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          LoginViewModel_HiltModules.BindsModule.class,
          MainViewModel_HiltModules.BindsModule.class,
          ProfileViewModel_HiltModules.BindsModule.class,
          ServersViewModel_HiltModules.BindsModule.class,
          SettingViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * View component with no modules, so views built under an activity get only the bindings
   * inherited from ActivityC and its ancestors.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Per-fragment component under ActivityC that injects the five listed fragments and supplies
   * their default ViewModel factories. Its single module attaches ViewWithFragmentC.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements BuyAccountFragment_GeneratedInjector,
      ConnectionFragment_GeneratedInjector,
      GamesFragment_GeneratedInjector,
      ServersFragment_GeneratedInjector,
      SettingFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Makes the ViewWithFragmentC builder available inside FragmentC.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  abstract interface ViewWithFragmentCBuilderModule {
    /**
     * Exposes the ViewWithFragmentC builder as ViewWithFragmentComponentBuilder, reached through
     * the matching entry point on FragmentC.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Component for views hosted in a fragment; it adds no bindings of its own and sees those of
   * FragmentC, ActivityC and their ancestors.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }
}
