package com.syvodex.syvodex;

import android.app.Application;

import unnamed.ApplicationComponent;
import unnamed.ComponentFactory;
import unnamed.GeneratedComponent;
import unnamed.LazyValue;

public final class SyvoDexApplication extends Application implements GeneratedComponent {

    /**
     * Set on the first injectIfNeeded call, so the application component is fetched only once per
     * instance.
     */
    public boolean injected = false;
    public final LazyValue componentManagerProvider = new LazyValue(new ComponentFactory(27, this));

    // Builds the application component once, then runs the normal startup.
    public final void injectIfNeeded() {
        if (!injected) {
            injected = true;
            ((ApplicationComponent) componentManagerProvider.generatedComponent()).getClass();
        }
        // super.onCreate runs on every call, not only the first one.
        super.onCreate();
    }

    @Override
    public final Object generatedComponent() {
        return componentManagerProvider.generatedComponent();
    }

    @Override
    public final void onCreate() {
        injectIfNeeded();
    }
}
