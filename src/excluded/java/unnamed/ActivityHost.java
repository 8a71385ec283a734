/*
 * Adapts a HostActivity to several host interfaces by passing each request (back-press dispatcher,
 * view-model store and factory, view lookup by id, decor-view check) straight to that activity. It
 * keeps the activity under three fields, plus a Handler and its own fresh ConnectionRegistry.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.view.Window;

public final class ActivityHost extends ActivityHostBase implements ViewHostContract, BackDispatchOwner, ViewModelStoreHolder, ViewLookup {
    public final HostActivity activity;
    public final HostActivity lifecycleOwner;
    public final ConnectionRegistry registry;
    public final HostActivity savedStateRegistryOwner;
    public final Handler handler;

    public ActivityHost(HostActivity activity) {
        this.activity = activity;
        // A Handler built with no Looper argument binds to the calling thread's Looper, so this
        // constructor must run on a thread that has one, such as the main thread.
        Handler handler = new Handler();
        this.lifecycleOwner = activity;
        this.savedStateRegistryOwner = activity;
        this.handler = handler;
        this.registry = new ConnectionRegistry();
    }

    @Override
    public final boolean hasDecorView() {
        Window window = this.activity.getWindow();
        // peekDecorView only reports an existing decor view and never creates one, so this is true
        // only after the activity has built its window content.
        return (window == null || window.peekDecorView() == null) ? false : true;
    }

    @Override
    public final EngineBackPressDispatcher getBackPressDispatcher() {
        return this.activity.backPressDispatcher;
    }

    @Override
    public final ViewModelStoreSnapshot getViewModelStore() {
        // Returns the store held by the activity's stateController; the cast throws
        // ClassCastException if that store is of another type.
        return (ViewModelStoreSnapshot) this.activity.stateController.store;
    }

    /**
     * Intentionally empty: attaching a part needs no host-side work here.
     */
    @Override
    public final void onAttach(ConnectionRegistry registry, HostedPart part) {
    }

    @Override
    public final ViewModelFactory getViewModelFactory() {
        return this.activity.getViewModelFactory();
    }

    @Override
    public final View findView(int i) {
        return this.activity.findViewById(i);
    }
}
