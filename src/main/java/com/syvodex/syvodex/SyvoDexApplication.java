/*
 * Sets up the app-wide Hilt component. onCreate goes through injectIfNeeded, which takes the
 * component from componentManager and injects this application before the framework's own startup
 * runs. generatedComponent hands out that same manager's component.
 */
package com.syvodex.syvodex;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;

public final class SyvoDexApplication extends Application implements GeneratedComponentManager<Object> {

    /**
     * Stops a repeat call to injectIfNeeded from injecting twice, though the startup call after
     * the check runs on every call.
     */
    public boolean injected = false;
    /**
     * The lambda is handed to the manager rather than run here, so the component is built from
     * this application's context when it is first requested.
     */
    public final ApplicationComponentManager componentManager = new ApplicationComponentManager(
            () -> DaggerSyvoDexApplication_HiltComponents_SingletonC.builder()
                    .applicationContextModule(new ApplicationContextModule(this)).build());

    // Builds the application component once, then runs the normal startup.
    public final void injectIfNeeded() {
        if (!injected) {
            injected = true;
            ((SyvoDexApplication_GeneratedInjector) componentManager.generatedComponent()).injectSyvoDexApplication(this);
        }
        super.onCreate();
    }

    @Override
    public final Object generatedComponent() {
        return componentManager.generatedComponent();
    }

    @Override
    public final void onCreate() {
        injectIfNeeded();
    }
}
