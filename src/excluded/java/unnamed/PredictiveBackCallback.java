/*
 * Registers one platform back callback with a dispatcher when enabled and unregisters it when
 * disabled. A flag makes each change of state reach the dispatcher only once.
 */
package unnamed;

import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

/**
 * Keeps a platform back callback registered with the dispatcher only while enabled.
 */
public abstract class PredictiveBackCallback extends BackCallbackRegistration
{
    public final int priority;
    /**
     * Built once, so the same instance that was registered is the one passed to unregister.
     */
    public final OnBackInvokedCallback callback;
    public final OnBackInvokedDispatcher dispatcher;
    /**
     * Records whether callback is currently registered; setCallbackEnabled sets it after each
     * dispatcher call.
     */
    public boolean registered;

    public PredictiveBackCallback(OnBackInvokedDispatcher dispatcher, int priority)
    {
        this.dispatcher = dispatcher;
        this.priority = priority;
        // API 33 gets its own callback implementation
        this.callback = Build.VERSION.SDK_INT == 33 ? new BackInvokedAdapter(2, this) : new BackAnimationAdapter(this);
    }

    @Override
    public final void setCallbackEnabled(boolean enabled)
    {
        OnBackInvokedCallback callback = this.callback;
        // Enabling twice, or disabling while unregistered, makes no dispatcher call. This object
        // therefore never registers the callback twice or unregisters one it did not add.
        if(enabled && !this.registered)
        {
            this.dispatcher.registerOnBackInvokedCallback(this.priority, callback);
            this.registered = true;
        }
        else if(!enabled && this.registered)
        {
            this.dispatcher.unregisterOnBackInvokedCallback(callback);
            this.registered = false;
        }
    }
}
