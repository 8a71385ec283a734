package com.syvodex.syvodex.presentation.connection;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.syvodex.syvodex.presentation.MainActivity;
import com.syvodex.syvodex.presentation.services.AppMonitorService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.ConnectionStateHolder;
import unnamed.ConnectionSetupCoroutine;
import unnamed.FragmentStateHelper;
import unnamed.CoroutineContextHolder;
import unnamed.ReceiverEntry;
import unnamed.ListTypeToken;
import unnamed.ViewModelDelegate;
import unnamed.ObserverAdapter;
import unnamed.FailedState;
import unnamed.ViewModelFactoryRef;
import unnamed.CoroutineContextElement;
import unnamed.ViewHolderBase;
import unnamed.ComponentManager;
import unnamed.PermissionChecker;
import unnamed.ComponentEntryPoint;
import unnamed.EditorProvider;
import unnamed.KClassRef;
import unnamed.CallbackFactory;
import unnamed.ClickHandler;
import unnamed.ObservableData;
import unnamed.ContextElement;
import unnamed.IoDispatcher;
import unnamed.ResultUtils;
import unnamed.ChannelAwait;
import unnamed.VpnStatusReader;
import unnamed.DebugStringHelper;
import unnamed.ResultContractFactory;
import unnamed.BroadcastCallback;
import unnamed.TypeToken;
import unnamed.StateFactory;
import unnamed.PingJob;
import unnamed.ConnectionViewRef;
import unnamed.CoroutineScopeHolder;
import unnamed.ConnectionCounter;
import unnamed.VpnTypeParser;
import unnamed.ActivityHostBase;
import unnamed.LifecycleOwner;
import unnamed.StringUtils;
import unnamed.ViewModelProviderFactory;
import unnamed.ConnectionStateViewModel;
import unnamed.ConnectionStateStore;
import unnamed.ServiceStopper;
import unnamed.ComponentHolder;
import unnamed.ActivityLauncherRef;
import unnamed.EmptyList;
import unnamed.ConnectCallback;
import unnamed.TunnelConfig;
import unnamed.BuildersKt;
import unnamed.ComponentProvider;
import unnamed.ProfileLoader;
import unnamed.VpnConnectionStartCoroutine;
import unnamed.Dispatchers;
import unnamed.JobHandle;
import unnamed.FragmentCallback;
import unnamed.ResultLaunchAction;
import unnamed.DefaultDispatchers;
import unnamed.ObserverRef;
import unnamed.FragmentDefaults;
import unnamed.ProfileLookupCoroutine;
import unnamed.NetworkMonitor;
import unnamed.ObservableFlow;
import unnamed.ConnectedState;
import unnamed.ConnectionViewModel;
import unnamed.ContinuationUtils;
import unnamed.JsonParser;
import unnamed.LateInitGuard;
import unnamed.ConnectionMonitorTask;
import unnamed.VpnSessionContext;

public final class ConnectionFragment extends ProfileLoader implements ComponentProvider {
    public ComponentManager componentContext;
    public volatile ComponentHolder componentHolder;
    public boolean getContextFixDisabled = false;
    public final Object componentLock = new Object();
    public boolean injected = false;
    public TunnelConfig connectionDetails;
    public boolean newSelection;
    public JobHandle job;
    public String vpnType;
    public VpnSessionContext vpnManager;
    public ConnectCallback activityResultLauncher;
    public final ViewModelDelegate viewModel;
    public long timestamp;
    public final long pollIntervalMs;

    public ConnectionFragment() {
        super(FragmentDefaults.INSTANCE);
        KClassRef viewModelClass = DebugStringHelper.kotlinClass(ConnectionStateViewModel.class);
        ViewModelFactoryRef storeProducer = new ViewModelFactoryRef(this, 0);
        ViewModelFactoryRef extrasProducer = new ViewModelFactoryRef(this, 1);
        ViewModelFactoryRef factoryProducer = new ViewModelFactoryRef(this, 2);
        // The delegate takes its producers in the order store, factory, extras, so index 2 is
        // passed before index 1.
        this.viewModel = new ViewModelDelegate(viewModelClass, storeProducer, factoryProducer, extrasProducer);
        // Stays empty until initializeViews reads the stored type. An empty value is not
        // "wireGuard", so onStart would take the receiver branch.
        this.vpnType = "";
        // Poll interval in milliseconds; it is fixed at construction and never changes afterwards.
        this.pollIntervalMs = 800L;
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(bundle);
        // Inflating through the component context gives views created by this fragment the
        // wrapping context instead of the bare activity context.
        return layoutInflater.cloneInContext(new ComponentManager(layoutInflater, this));
    }

    @Override
    public final void onStart() {
        this.called = true;
        // The receiver is registered only for types other than "wireGuard". onStop uses the same
        // test, so registration and removal stay paired.
        if(!LateInitGuard.areEqual(this.vpnType, "wireGuard")) {
            VpnSessionContext manager = this.vpnManager;
            if(manager == null) {
                // onStart, onStop and onDestroyView all need vpnManager, which initializeViews
                // creates. Calling them before it has run throws.
                LateInitGuard.throwUninitialized("vpnManager");
                throw null;
            }
            ViewModelDelegate broadcastManager = ViewModelDelegate.getInstance((Context) manager.context);
            BroadcastCallback receiver = (BroadcastCallback) manager.receiver;
            IntentFilter filter = new IntentFilter("connectionState");
            // Both maps are changed under the lock on receivers, so a concurrent unregister cannot
            // see the receiver without its action entries.
            synchronized(((HashMap) broadcastManager.receivers)) {
                ReceiverEntry entry = new ReceiverEntry(filter, receiver);
                // One receiver can hold several entries. Each start adds one more entry rather
                // than replacing the old one.
                ArrayList entries = (ArrayList) ((HashMap) broadcastManager.receivers).get(receiver);
                if(entries == null) {
                    entries = new ArrayList(1);
                    ((HashMap) broadcastManager.receivers).put(receiver, entries);
                }
                entries.add(entry);
                // The filter was built with the single action "connectionState", so this loop adds
                // exactly one entry to the action map.
                for(int i = 0; i < filter.countActions(); ++i) {
                    String action = filter.getAction(i);
                    ArrayList actionEntries = (ArrayList) ((HashMap) broadcastManager.actions).get(action);
                    if(actionEntries == null) {
                        actionEntries = new ArrayList(1);
                        ((HashMap) broadcastManager.actions).put(action, actionEntries);
                    }
                    actionEntries.add(entry);
                }
            }
        }
    }

    @Override
    public final void onStop() {
        this.called = true;
        if(!LateInitGuard.areEqual(this.vpnType, "wireGuard")) {
            VpnSessionContext manager = this.vpnManager;
            if(manager == null) {
                LateInitGuard.throwUninitialized("vpnManager");
                throw null;
            }
            // An unregister failure is logged and swallowed so onStop still completes.
            try {
                ViewModelDelegate broadcastManager = ViewModelDelegate.getInstance((Context) manager.context);
                BroadcastCallback receiver = (BroadcastCallback) manager.receiver;
                broadcastManager.unregisterReceiver(receiver);
            }
            catch(Exception exception) {
                Log.e("VpnConnectionManager", "Unregister receiver error", exception);
            }
        }
    }

    @Override
    public final void onDestroyView() {
        // The ping job is cancelled first, so it stops before the service and scope it may use are
        // torn down.
        PingJob currentJob = this.job;
        if(currentJob != null) {
            currentJob.cancel(null);
        }
        VpnSessionContext manager = this.vpnManager;
        if(manager == null) {
            LateInitGuard.throwUninitialized("vpnManager");
            throw null;
        }
        int monitorState = AppMonitorService.state;
        // The monitor service is stopped before the manager's scope is cancelled.
        ServiceStopper.stopMonitorService((Context) manager.context);
        ActivityHostBase.cancelScope((CoroutineScopeHolder) manager.scope);
    }

    @Override
    public final Object onCreateComponent() {
        // Returns the current value of the UI state at the moment of the call, not a stream of
        // later values.
        return ((ConnectionViewModel) this.getViewModelHolder()).uiState.getValue();
    }

    @Override
    public final Class getEntryPointClass() {
        return ConnectionViewModel.class;
    }

    @Override
    public final void initializeViews() {
        SharedPreferences typePreferences = this.requireContext().getSharedPreferences("my_prefs", 0);
        // A missing or null type falls back to "wireGuard".
        String type = typePreferences.getString("type", "wireGuard");
        if(type == null) {
            type = "wireGuard";
        }
        this.vpnType = type;
        Bundle arguments = this.arguments;
        boolean selection = false;
        if(arguments != null) {
            selection = arguments.getBoolean("newSelection");
        }
        this.newSelection = selection;
        // The arguments are cleared after the flag is read. A later run over the same arguments
        // then sees false and does not reconnect a second time.
        Bundle argumentsToClear = this.arguments;
        if(argumentsToClear != null) {
            argumentsToClear.clear();
        }
        Context context = this.requireContext();
        MainActivity activity = (MainActivity) this.requireActivity();
        // A fresh manager is built on every call. Its state starts as FailedState, its protocol as
        // WIREGUARD, and all four busy flags as false.
        VpnSessionContext manager = new VpnSessionContext(0);
        manager.context = context;
        manager.activity = activity;
        CoroutineContextHolder job = ActivityHostBase.createJob();
        IoDispatcher ioDispatcher = Dispatchers.IO;
        CoroutineContextElement combinedContext = ServiceStopper.combine(job, DefaultDispatchers.dispatcher);
        // The extra element is added only when the combined context has no ConnectionCounter.KEY
        // entry, so an existing one is never replaced.
        manager.scope = new CoroutineScopeHolder((combinedContext.get(ConnectionCounter.KEY) == null ? combinedContext.plus(new ContextElement(null)) : combinedContext));
        ConnectionStateHolder stateHolder = StateFactory.create(FailedState.INSTANCE);
        manager.stateHolder = stateHolder;
        manager.stateStore = new ConnectionStateStore(stateHolder);
        manager.protocol = NetworkMonitor.WIREGUARD;
        manager.preferences = context.getSharedPreferences("vpn_prefs", 0);
        manager.isConnecting = new AtomicBoolean(false);
        manager.isDisconnecting = new AtomicBoolean(false);
        manager.isReconnecting = new AtomicBoolean(false);
        manager.isStopping = new AtomicBoolean(false);
        manager.receiver = new BroadcastCallback(1, manager);
        this.vpnManager = manager;
        SharedPreferences sharedPreferences = this.requireContext().getSharedPreferences("my_prefs", 0);
        String packageNamesJson = sharedPreferences.getString("package_name", "");
        List packageNames;
        // A missing or empty JSON value yields an empty list. Any other value is parsed as a list
        // of package names.
        if(packageNamesJson == null || packageNamesJson.length() == 0) {
            packageNames = EmptyList.INSTANCE;
        }
        else {
            JsonParser jsonParser = new JsonParser();
            Type listType = new ListTypeToken().type;
            Object parsed = jsonParser.fromJson(packageNamesJson, new TypeToken<>(listType));
            // Throws NullPointerException if the parser returned null, instead of storing a null
            // list.
            parsed.getClass();
            packageNames = (List) parsed;
        }
        // This default text is compared later to decide whether a game lookup runs. Both places
        // must use the same string.
        String name = sharedPreferences.getString("name", "Game not selected.");
        String profile = sharedPreferences.getString("profile", "");
        String serverName = sharedPreferences.getString("serverName", "Server not selected.");
        String serverIcon = sharedPreferences.getString("serverIcon", "");
        // The id defaults to 0 when none is stored.
        this.connectionDetails = new TunnelConfig(name, profile, serverName, serverIcon, packageNames, sharedPreferences.getInt("id", 0));
        ConnectionViewRef profileViewRef = this.viewRef;
        ImageView profileImage = ((ViewHolderBase) profileViewRef).profileImage;
        TunnelConfig profileDetails = this.connectionDetails;
        if(profileDetails == null) {
            LateInitGuard.throwUninitialized("connectionDetails");
            throw null;
        }
        // String.valueOf turns a null profile into the text "null" instead of throwing.
        String profileUrl = String.valueOf(profileDetails.profile);
        ConnectionViewRef profilePlaceholderRef = this.viewRef;
        profilePlaceholderRef.getClass();
        LateInitGuard.loadImage(profileImage, profileUrl, ((ViewHolderBase) profilePlaceholderRef).profilePlaceholder);
        ConnectionViewRef serverIconViewRef = this.viewRef;
        ShapeableImageView serverIconImage = ((ViewHolderBase) serverIconViewRef).serverIconImage;
        TunnelConfig serverIconDetails = this.connectionDetails;
        if(serverIconDetails == null) {
            LateInitGuard.throwUninitialized("connectionDetails");
            throw null;
        }
        String serverIconUrl = String.valueOf(serverIconDetails.serverIcon);
        ConnectionViewRef serverIconPlaceholderRef = this.viewRef;
        serverIconPlaceholderRef.getClass();
        LateInitGuard.loadImage(serverIconImage, serverIconUrl, ((ViewHolderBase) serverIconPlaceholderRef).serverIconPlaceholder);
        ConnectionViewRef gameNameViewRef = this.viewRef;
        TextView gameNameText = ((ViewHolderBase) gameNameViewRef).gameNameText;
        TunnelConfig nameDetails = this.connectionDetails;
        if(nameDetails == null) {
            LateInitGuard.throwUninitialized("connectionDetails");
            throw null;
        }
        gameNameText.setText(nameDetails.name);
        ConnectionViewRef serverNameViewRef = this.viewRef;
        TextView serverNameText = ((ViewHolderBase) serverNameViewRef).serverNameText;
        TunnelConfig serverDetails = this.connectionDetails;
        if(serverDetails == null) {
            LateInitGuard.throwUninitialized("connectionDetails");
            throw null;
        }
        serverNameText.setText(serverDetails.serverName);
        CallbackFactory contract = new CallbackFactory(2);
        FragmentCallback resultCallback = new FragmentCallback(0, this);
        ActivityLauncherRef registryProvider = new ActivityLauncherRef(22, this);
        // Activity result launchers may only be registered before the fragment is created.
        if(this.state <= 1) {
            AtomicReference launcherReference = new AtomicReference();
            this.registerOnPreAttachListener(new ResultLaunchAction(this, registryProvider, launcherReference, contract, resultCallback));
            this.activityResultLauncher = new ConnectCallback(launcherReference);
            ConnectionViewRef connectButtonRef = this.viewRef;
            connectButtonRef.getClass();
            ((ViewHolderBase) connectButtonRef).connectButton.setOnClickListener(new ClickHandler(2, this));
            // Both monitor tasks run in the view lifecycle scope and end when the view is
            // destroyed.
            BuildersKt.launch(ServiceStopper.lifecycleScope(this.getViewLifecycleOwner()), null, new ConnectionMonitorTask(this, null, 8), 3);
            ViewModelDelegate viewModelDelegate = this.viewModel;
            ObservableData stateData = ((ConnectionStateViewModel) viewModelDelegate.getValue()).stateData;
            LifecycleOwner stateOwner = this.getViewLifecycleOwner();
            ObserverRef stateObserver = new ObserverRef(this, 1);
            stateData.observe(stateOwner, new ObserverAdapter(stateObserver, 0));
            ObservableFlow eventData = ((ConnectionStateViewModel) viewModelDelegate.getValue()).eventData;
            LifecycleOwner eventOwner = this.getViewLifecycleOwner();
            ObserverRef eventObserver = new ObserverRef(this, 0);
            eventData.observe(eventOwner, new ObserverAdapter(eventObserver, 0));
            BuildersKt.launch(ServiceStopper.lifecycleScope(this.getViewLifecycleOwner()), null, new ConnectionMonitorTask(this, null, 7), 3);
            String selectedType = this.vpnType;
            NetworkMonitor.Companion.getClass();
            NetworkMonitor protocol = VpnTypeParser.fromString(selectedType);
            boolean isNewSelection = this.newSelection;
            VpnSessionContext currentManager = this.vpnManager;
            // A new selection always reconnects, whatever the current status is.
            if(isNewSelection) {
                if(currentManager == null) {
                    LateInitGuard.throwUninitialized("vpnManager");
                    throw null;
                }
                currentManager.reconnect();
            }
            else {
                if(currentManager == null) {
                    LateInitGuard.throwUninitialized("vpnManager");
                    throw null;
                }
                String status = VpnStatusReader.getStatus((Context) currentManager.context);
                status.getClass();
                // Restores an existing connection instead of starting a new one.
                if(StringUtils.matches(status, "CONNECTED", true)) {
                    // An invalid parsed protocol is replaced with OPENVPN_UDP.
                    if(!protocol.isValid()) {
                        protocol = null;
                    }
                    if(protocol == null) {
                        protocol = NetworkMonitor.OPENVPN_UDP;
                    }
                    currentManager.protocol = protocol;
                    ConnectionStateHolder currentState = (ConnectionStateHolder) currentManager.stateHolder;
                    currentState.getClass();
                    // The state is set to connected before the session is restored, so observers
                    // see connected while restoring runs.
                    currentState.update(null, ConnectedState.INSTANCE);
                    currentManager.restoreSession();
                    currentManager.observeSession();
                }
                else {
                    currentManager.protocol = protocol;
                    // With no connection up, a start coroutine runs in the manager's own scope,
                    // which onDestroyView cancels.
                    BuildersKt.launch((CoroutineScopeHolder) currentManager.scope, null, new VpnConnectionStartCoroutine(currentManager, null, 2), 3);
                }
            }
            this.setContract(new ResultContractFactory(1));
            ConnectionViewRef selectedGameRef = this.viewRef;
            selectedGameRef.getClass();
            // A profile lookup runs only when a real game name was loaded from preferences.
            if(!LateInitGuard.areEqual(((ViewHolderBase) selectedGameRef).gameNameText.getText(), "Game not selected.")) {
                ConnectionViewModel connectionViewModel = (ConnectionViewModel) this.getViewModelHolder();
                ConnectionViewRef gameNameRef = this.viewRef;
                gameNameRef.getClass();
                String gameName = ((ViewHolderBase) gameNameRef).gameNameText.getText().toString();
                gameName.getClass();
                BuildersKt.launch(ChannelAwait.viewModelScope(connectionViewModel), null, new ProfileLookupCoroutine(connectionViewModel, gameName, null, 0), 3);
            }
            return;
        }
        // Reached only when the fragment state is above 1, where launchers can no longer be
        // registered.
        FragmentStateHelper.fail(this, " is attempting to registerForActivityResult after being created. Fragments must call registerForActivityResult() before they are created (i.e. initialization, onAttach(), or onCreate()).", "Fragment ");
    }

    @Override
    public final void onCreateSetup() {
        // Setup runs on the IO dispatcher in the fragment lifecycle scope, not the view lifecycle
        // scope.
        BuildersKt.launch(ServiceStopper.lifecycleScope(this), Dispatchers.IO, new ConnectionSetupCoroutine(this, null), 2);
    }

    @Override
    public final void onPause() {
        this.active = false;
    }

    public final void initializeComponentContext() {
        // The wrapping context is created only once. The getContext fix flag is read at the same
        // time and then kept.
        if(componentContext == null) {
            Context context = super.getContext();
            componentContext = new ComponentManager(context, this);
            getContextFixDisabled = ContinuationUtils.isGetContextFixDisabled(super.getContext());
        }
    }

    public final void setConnectButtonClickable(boolean clickable) {
        ConnectionViewRef buttonRef = this.viewRef;
        buttonRef.getClass();
        ((ViewHolderBase) buttonRef).connectButton.setClickable(clickable);
    }

    public final void activateIndicators() {
        ConnectionViewRef firstRef = this.viewRef;
        firstRef.getClass();
        LateInitGuard.activate(((ViewHolderBase) firstRef).indicatorView1);
        ConnectionViewRef secondRef = this.viewRef;
        secondRef.getClass();
        LateInitGuard.activate(((ViewHolderBase) secondRef).indicatorView2);
        ConnectionViewRef thirdRef = this.viewRef;
        thirdRef.getClass();
        LateInitGuard.activate(((ViewHolderBase) thirdRef).indicatorView3);
        ConnectionViewRef fourthRef = this.viewRef;
        fourthRef.getClass();
        LateInitGuard.activate(((ViewHolderBase) fourthRef).indicatorView4);
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: componentHolder is volatile, so the unlocked first read sees a
        // fully built holder, and the locked second read prevents two holders from being built.
        if(componentHolder == null) {
            Object lock = this.componentLock;
            synchronized(lock) {
                if(componentHolder == null) {
                    componentHolder = new ComponentHolder(this);
                }
            }
        }
        return componentHolder.generatedComponent();
    }

    public final void deactivateIndicators() {
        ConnectionViewRef firstRef = this.viewRef;
        firstRef.getClass();
        LateInitGuard.deactivate(((ViewHolderBase) firstRef).indicatorView1);
        ConnectionViewRef secondRef = this.viewRef;
        secondRef.getClass();
        LateInitGuard.deactivate(((ViewHolderBase) secondRef).indicatorView2);
        ConnectionViewRef thirdRef = this.viewRef;
        thirdRef.getClass();
        LateInitGuard.deactivate(((ViewHolderBase) thirdRef).indicatorView3);
        ConnectionViewRef fourthRef = this.viewRef;
        fourthRef.getClass();
        LateInitGuard.deactivate(((ViewHolderBase) fourthRef).indicatorView4);
    }

    public final void showConnecting() {
        ConnectionViewRef textRef = this.viewRef;
        textRef.getClass();
        ((ViewHolderBase) textRef).statusText.setText("Connecting...");
        ConnectionViewRef colorRef = this.viewRef;
        colorRef.getClass();
        TextView statusText = ((ViewHolderBase) colorRef).statusText;
        statusText.setTextColor(statusText.getContext().getColor(com.syvodex.syvodex.R.color.textColor));
    }

    @Override
    public final ViewModelProviderFactory getDefaultViewModelProviderFactory() {
        return PermissionChecker.wrapFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void showDisconnected() {
        ConnectionViewRef infoRef = this.viewRef;
        infoRef.getClass();
        ((ViewHolderBase) infoRef).connectedIndicator.setVisibility(8);
        ConnectionViewRef textRef = this.viewRef;
        textRef.getClass();
        ((ViewHolderBase) textRef).statusText.setText("Disconnected");
        ConnectionViewRef colorRef = this.viewRef;
        colorRef.getClass();
        TextView statusText = ((ViewHolderBase) colorRef).statusText;
        statusText.setTextColor(statusText.getContext().getColor(com.syvodex.syvodex.R.color.textColor));
        ConnectionViewRef firstRef = this.viewRef;
        firstRef.getClass();
        // All four indicators are reset to the same tint when disconnected.
        LateInitGuard.setTint(((ViewHolderBase) firstRef).indicatorView1, com.syvodex.syvodex.R.color.vpn_color);
        ConnectionViewRef secondRef = this.viewRef;
        secondRef.getClass();
        LateInitGuard.setTint(((ViewHolderBase) secondRef).indicatorView2, com.syvodex.syvodex.R.color.vpn_color);
        ConnectionViewRef thirdRef = this.viewRef;
        thirdRef.getClass();
        LateInitGuard.setTint(((ViewHolderBase) thirdRef).indicatorView3, com.syvodex.syvodex.R.color.vpn_color);
        ConnectionViewRef fourthRef = this.viewRef;
        fourthRef.getClass();
        LateInitGuard.setTint(((ViewHolderBase) fourthRef).indicatorView4, com.syvodex.syvodex.R.color.vpn_color);
        ConnectionViewRef detailsRef = this.viewRef;
        detailsRef.getClass();
        ((ViewHolderBase) detailsRef).connectedDetails.setVisibility(8);
        ConnectionViewRef detailsTextRef = this.viewRef;
        detailsTextRef.getClass();
        ((ViewHolderBase) detailsTextRef).connectedDetailsText.setText("");
    }

    public final void showDisconnecting() {
        ConnectionViewRef textRef = this.viewRef;
        textRef.getClass();
        ((ViewHolderBase) textRef).statusText.setText("Disconnecting...");
        ConnectionViewRef colorRef = this.viewRef;
        colorRef.getClass();
        TextView statusText = ((ViewHolderBase) colorRef).statusText;
        statusText.setTextColor(statusText.getContext().getColor(com.syvodex.syvodex.R.color.textColor));
    }

    @Override
    public final Context getContext() {
        // When the fragment is detached this returns null, unless the fix is disabled. In that
        // case the wrapping context is created even without a base context.
        if(super.getContext() == null && !getContextFixDisabled) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public final void onAttach(Activity activity) {
        this.called = true;
        ComponentManager currentContext = this.componentContext;
        // A second attach is allowed only to the same activity. Otherwise the check fails with the
        // message below.
        ResultUtils.checkState(currentContext == null || ComponentHolder.findActivity(currentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        // The injected flag makes injection run once, even if both onAttach overloads are called.
        if(!injected) {
            injected = true;
            // Resolves the injected preferences editor once per fragment.
            SharedPreferences.Editor editor = (SharedPreferences.Editor) ((EditorProvider) (ComponentEntryPoint) generatedComponent()).singletonComponent.editorProvider.get();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        // Same one-time injection as the Activity overload, after the super call has attached the
        // base context.
        if(!injected) {
            injected = true;
            SharedPreferences.Editor editor = (SharedPreferences.Editor) ((EditorProvider) (ComponentEntryPoint) generatedComponent()).singletonComponent.editorProvider.get();
        }
    }
}
