package com.syvodex.syvodex.presentation;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.syvodex.syvodex.R;
import com.syvodex.syvodex.data.remote.dto.response.PackageName;
import com.wireguard.android.backend.GoBackend;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ActivityComponent;
import unnamed.ActivityEntryPoint;
import unnamed.ActivityProfileBinding;
import unnamed.ApiHelper;
import unnamed.AuthDao;
import unnamed.BackPressCallback;
import unnamed.BackStack;
import unnamed.BindingViews;
import unnamed.ChannelAwait;
import unnamed.ComponentHolder;
import unnamed.ComponentManager;
import unnamed.ConnectVpnCoroutine;
import unnamed.ContextListener;
import unnamed.ContractParams;
import unnamed.CoroutineLauncher;
import unnamed.DeferredResult;
import unnamed.EntryPointAccessor;
import unnamed.Errors;
import unnamed.GameListHolder;
import unnamed.GeneratedComponent;
import unnamed.HiltViewModelFactory;
import unnamed.InsetsHelper;
import unnamed.IoDispatchers;
import unnamed.KotlinReflection;
import unnamed.MainBinding;
import unnamed.MainListener;
import unnamed.ManufacturerUtils;
import unnamed.NavBackStackEntry;
import unnamed.NavController;
import unnamed.NavDestination;
import unnamed.NavItemListener;
import unnamed.NavItemSelector;
import unnamed.NavigationBarView;
import unnamed.NavigatorState;
import unnamed.NotificationPermissionLauncher;
import unnamed.OnBackPressedCallbackAdapter;
import unnamed.OnBackPressedDispatcher;
import unnamed.ParentSequence;
import unnamed.ProfileActivityRef;
import unnamed.ProfileTaskLambda;
import unnamed.ResumeStep;
import unnamed.SequenceMapper;
import unnamed.SequenceUtils;
import unnamed.ServiceBinding;
import unnamed.ServiceStopper;
import unnamed.SessionStore;
import unnamed.SetFactory;
import unnamed.SettingsAction;
import unnamed.SharedViewModel;
import unnamed.StartupCoroutine;
import unnamed.StringUtils;
import unnamed.ViewCompat;
import unnamed.ViewFilter;
import unnamed.ViewIterator;
import unnamed.ViewModelFactory;
import unnamed.ViewModelKeys;
import unnamed.ViewModelLazy;
import unnamed.ViewModelParamProducer;
import unnamed.ViewSequence;
import unnamed.ViewUtils;
import unnamed.VpnConnectionManager;
import unnamed.VpnStatusReader;
import unnamed.VpnTunnel;

public final class MainActivity extends ProfileActivityRef implements GeneratedComponent {

    public static final int UNSET;
    public volatile ComponentManager componentManager;
    public NavController navController;
    public VpnConnectionManager vpnConnectionManager;
    public NotificationPermissionLauncher settingsLauncher;
    public SessionStore sessionStore;
    public AuthDao authDao;
    public final Object lock = new Object();
    public boolean promptShown = false;
    public final ViewModelLazy sharedViewModel;
    public final AtomicBoolean inProgress;

    /** Tracks which step of the background-permission flow we are returning from. */
    public ResumeStep phase;

    static {
        UNSET = 0;
    }

    public MainActivity() {
        addOnContextAvailableListener(new ContextListener(this, 2));
        ViewModelParamProducer factoryProducer = new ViewModelParamProducer(this, 0);
        sharedViewModel = new ViewModelLazy(KotlinReflection.getKotlinClass(SharedViewModel.class),
                new ViewModelParamProducer(this, 1), factoryProducer, new ViewModelParamProducer(this, 2));
        inProgress = new AtomicBoolean(false);
        // NONE means onResume does nothing until initViews starts the Xiaomi prompt flow.
        phase = ResumeStep.NONE;
    }

    /**
     * Double-checked locking. The field is volatile, so other threads see a fully built manager,
     * and the lock ensures only one ComponentManager is created.
     */
    public final ComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = new ComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    /**
     * Collects the allowed app packages (always including this app) and starts
     * the tunnel through VpnConnectionManager, asking for VPN permission first
     * if needed.
     */
    public final void connectVpn2(String configFileContent, List<PackageName> allowedApps) {
        // Null package names are dropped. Duplicates from allowedApps are kept as they are.
        ArrayList<String> list = new ArrayList<>();

        for (PackageName pkg : allowedApps) {
            String packageName = pkg.getName();
            if (packageName != null) {
                list.add(packageName);
            }
        }

        ArrayList<String> allowed = new ArrayList<>(list);
        String myPackage = "com.syvodex.syvodex";
        // This app's own package is always in the list, added only if allowedApps did not already
        // contain it.
        if (!allowed.contains(myPackage)) {
            allowed.add(myPackage);
        }

        Log.d("VPN_TEST", "Allowed VPN packages = " + allowed);

        // VpnService.prepare returns an Intent while user consent is still missing and null once
        // it is granted. When consent is missing, the system dialog is launched and no connection
        // starts here.
        Intent intent = VpnService.prepare(vpnConnectionManager.context);
        if (intent != null) {
            vpnConnectionManager.vpnPrepareLauncher.launch(intent);
            return;
        }

        // The start timestamp is passed to the coroutine so connection latency can be logged
        // against it.
        long start = System.currentTimeMillis();
        String log2 = "[" + start + "] connectVpn() called";
        Log.d("ConnMgr-Latency", log2);

        CoroutineLauncher.launch(vpnConnectionManager.scope, null, new ConnectVpnCoroutine(
                start,
                configFileContent,
                allowed,
                vpnConnectionManager,
                null
        ), 3);
    }

    /**
     * Combines the GoBackend tunnel state with the status string from
     * VpnStatusReader.
     */
    public final boolean isVpnConnected() {
        boolean isTunnelUp;
        // A failing tunnel lookup counts as not up instead of propagating.
        try {
            VpnTunnel tunnel = ComponentHolder.instance.getTunnelSource().getCurrentTunnel();
            // This is an identity comparison: the tunnel counts as up only if field c refers to
            // the same object the tunnel source returns.
            isTunnelUp = ((GoBackend) vpnConnectionManager.backend).c == tunnel;
        } catch (Exception e) {
            e.printStackTrace();
            isTunnelUp = false;
        }

        String state = VpnStatusReader.readStatus(this);
        // Case-insensitive substring match on the status string read by VpnStatusReader.
        boolean fileStateConnected = StringUtils.contains(state, "CONNECTED", true);

        // Either source reporting connected is enough.
        return isTunnelUp || fileStateConnected;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public final ViewModelFactory getDefaultViewModelProviderFactory() {
        ViewModelFactory value = (ViewModelFactory) defaultViewModelFactory.getValue();
        ComponentHolder factoryParts = ((ActivityComponent) (ActivityEntryPoint) EntryPointAccessor.get(this, ActivityEntryPoint.class)).getInternalFactory();
        // requireNonNull throws if the default factory is null. The Hilt factory then wraps it
        // with the activity's view-model keys.
        return new HiltViewModelFactory((ViewModelKeys) factoryParts.viewModelKeys, Objects.requireNonNull(value), (ComponentHolder) factoryParts.componentBuilder);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainActivity) this).getComponentManager().initSavedStateHolder();
    }

    @Override
    public final void initViews() {
        CoroutineLauncher.launch(ServiceStopper.getLifecycleScope(this), null, new StartupCoroutine(this, null, 0), 3);

        // The window draws behind the system bars, so the two inset listeners below must pad the
        // container and the bottom nav themselves.
        SetFactory.setDecorFitsSystemWindows(getWindow(), false);

        // Edge-to-edge insets for the fragment container and the bottom nav.
        View systemBarInsetView = this.findViewById(R.id.container);

        InsetsHelper containerInsets = new InsetsHelper(25);
        ViewCompat.setOnApplyWindowInsetsListener(systemBarInsetView, containerInsets);
        InsetsHelper bottomNavInsets = new InsetsHelper(26);
        ViewCompat.setOnApplyWindowInsetsListener(
                this.findViewById(R.id.nav_view),
                bottomNavInsets
        );
        // Wire up navigation controller
        NavController navController;
        MainBinding binding = (MainBinding) this.binding;
        NavigationBarView bottomNav = binding.navView;

        View navHost;
        // On API 28+ ApiHelper finds the nav host view. Older versions look it up by id, and a
        // missing view goes to Errors.illegalArgument before initViews returns.
        if (Build.VERSION.SDK_INT >= 28) {
            navHost = (View) ApiHelper.requireNavHostView(this);
        } else {
            navHost = findViewById(R.id.nav_host_fragment_activity_main);
            if (navHost == null) {
                Errors.illegalArgument("ID does not reference a View inside this Activity");
                return;
            }
        }

        View navHostV = (View) navHost;
        // The first non-null NavController found in the sequence built from the nav host view is
        // used. If none is found, an IllegalStateException is thrown.
        ParentSequence parents = SequenceUtils.generateSequence(navHostV, new ViewFilter(17));
        ViewFilter mapper = new ViewFilter(18);
        ViewSequence filteredParents = SequenceUtils.filterNotNull(
                new SequenceMapper(parents, mapper, 1));
        ViewIterator iterator = new ViewIterator(filteredParents);
        Object obj;
        if (iterator.hasNext()) {
            obj = iterator.next();
        } else {
            obj = null;
        }
        navController = (NavController) obj;
        if (navController == null) {
            throw new IllegalStateException("Activity " + this + " does not have a NavController set on 2131362156");
        }
        this.navController = navController;

        // Navigate when a bottom nav item is selected.
        bottomNav.setOnItemSelectedListener(new NavItemSelector(6, navController));

        // Keep the selected bottom nav item in sync with navigation changes.
        WeakReference<NavigationBarView> weakRef = new WeakReference<>(bottomNav);
        // The weak reference keeps this listener, which is held by the controller, from keeping
        // the nav view alive.
        NavItemListener navListener = new NavItemListener(weakRef, navController);
        NavigatorState navigatorState = navController.navigatorState;
        navigatorState.destinationListeners.add(navListener);

        BackStack backStack = navigatorState.backQueue;
        // Adding the listener does not call it, so it is called here with the top back-stack entry
        // to sync the selected item at once. An empty back stack skips this.
        if (!backStack.isEmpty()) {
            NavBackStackEntry backStackEntry = (NavBackStackEntry) backStack.last();
            NavController navController1 = navigatorState.navController;
            NavDestination destination = backStackEntry.destination;
            backStackEntry.impl.getArguments();
            navListener.onDestinationChanged(navController1, destination);
        }

        // Must exist before isVpnConnected reads its backend and before the VPN consent launcher
        // is attached to it below.
        vpnConnectionManager = new VpnConnectionManager(
                this,
                ServiceStopper.getLifecycleScope(this),
                this
        );

        // Check if VPN is already connected from a previous session.
        if (((MainActivity) this).isVpnConnected()) {
            // A tunnel left up from an earlier session sends the user straight to the connection
            // screen.
            NavController controller = this.navController;
            controller.navigate(R.id.navigation_connection, null, null);
        }

        GameListHolder vm = (GameListHolder) this.getViewModel();

        String versionName = null;

        try {
            Context context = this;
            PackageManager pm = context.getPackageManager();
            Context packageContext = this;
            PackageInfo info = pm.getPackageInfo(packageContext.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Leave null.
        }

        // Throws NullPointerException when the package lookup failed or versionName is null.
        versionName.getClass();

        DeferredResult tracker = vm.versionCheckJob;
        // Any earlier version-check job is cancelled before it is replaced.
        if (tracker != null) {
            tracker.cancel(null);
        }

        vm.versionCheckJob = CoroutineLauncher.launch(ChannelAwait.viewModelScope(vm), null, new ProfileTaskLambda(vm, versionName, null, 12), 3);

        // Activity result launchers.
        ContractParams contract = new ContractParams(2);
        NotificationPermissionLauncher vpnLauncher = this.registerForResult(new MainListener(this), contract);
        // connectVpn2 launches this when VpnService.prepare reports that consent is needed.
        this.vpnConnectionManager.vpnPrepareLauncher = vpnLauncher;
        contract = new ContractParams(1);
        this.settingsLauncher = this.registerForResult(new InsetsHelper(27), contract);
        MainActivity activity = this;
        MainBinding mainBinding = (MainBinding) this.binding;
        // This replaces the NavItemSelector set earlier on the same navView, so item selection
        // goes through MainListener from here on.
        mainBinding.navView.setOnItemSelectedListener(new MainListener(activity));
        OnBackPressedDispatcher dispatcher = this.getOnBackPressedDispatcher();
        BackPressCallback callback = new BackPressCallback(2, this);
        OnBackPressedCallbackAdapter callbackAdapter = new OnBackPressedCallbackAdapter(callback);
        // Passing this as the lifecycle owner ties the callback to the activity's lifecycle.
        dispatcher.addCallback(callbackAdapter, this);

        // Ask to be exempted from battery optimizations, falling back to the
        // generic settings list if the request screen is missing.
        Object serviceObj = this.getSystemService("power");
        PowerManager powerManager = (PowerManager) serviceObj;
        Context ctx = this;
        if (!powerManager.isIgnoringBatteryOptimizations(ctx.getPackageName())) {
            Object serviceObj1 = this.getSystemService("power");
            PowerManager powerManager1 = (PowerManager) serviceObj1;
            if (!powerManager1.isIgnoringBatteryOptimizations(ctx.getPackageName())) {
                try {
                    // The direct request needs a package: URI for this app. If no activity handles
                    // it, the generic list is opened instead, and if that also fails the error is
                    // only printed.
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    Context packageContext = this;
                    Uri pkgUri = Uri.parse("package:" + packageContext.getPackageName());
                    intent.setData(pkgUri);
                    this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    try {
                        this.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
                    } catch (ActivityNotFoundException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        // On Xiaomi devices, guide the user through enabling Autostart.
        if (ManufacturerUtils.textEquals(Build.MANUFACTURER, "Xiaomi", true)) {
            // Mode 0 is a private preferences file.
            SharedPreferences prefs = this.getSharedPreferences("my_prefs", 0);
            boolean shown = prefs.getBoolean("xiaomi_power_prompt_shown", false);
            // The dialog is shown when it was never shown before or while battery optimizations
            // still apply. It therefore repeats on every initViews until the exemption is granted.
            if (!shown || !((PowerManager) this.getSystemService("power")).isIgnoringBatteryOptimizations(getPackageName())) {
                // Set before the dialog and kept whichever button is pressed, so the next onResume
                // moves on to step 2 even after "Later".
                this.phase = ResumeStep.AWAITING_AUTOSTART_RETURN;
                new android.app.AlertDialog.Builder(this)
                        .setTitle("Step 1 of 2: Enable Autostart")
                        .setMessage("Your device can stop the VPN in the background unless Autostart is enabled " +
                                "for this app.\n\n" +
                                "After enabling it, come back here for step 2.")
                        .setPositiveButton("Open Settings", new SettingsAction(1, this))
                        .setNegativeButton("Later", null)
                        .show();
                // The flag is written when the dialog is shown, not when the user opens settings.
                prefs.edit().putBoolean("xiaomi_power_prompt_shown", true).apply();
            }
        }

    }

    @Override
    public final void observeState() {
        // The state observer runs on the IO dispatcher.
        CoroutineLauncher.launch(ServiceStopper.getLifecycleScope(this),
                IoDispatchers.io,
                new ProfileTaskLambda(this, null, 11),
                2);
    }

    /**
     * Resumes the staged permission/onboarding flow after the user returns from
     * system settings.
     */
    @Override
    public final void onResume() {
        super.onResume();

        ResumeStep p = phase;
        // Depends on the ResumeStep declaration order NONE, AWAITING_AUTOSTART_RETURN,
        // AWAITING_BATTERY_RETURN. Reordering the enum changes which case runs.
        switch (p.ordinal()) {
            case 0:
                // NONE
                break;
            case 1:
                // AWAITING_AUTOSTART_RETURN -> return from autostart settings.
                phase = ResumeStep.AWAITING_BATTERY_RETURN;

                // Step 2: show the battery prompt right after autostart
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                // phase has already advanced, so this dialog appears once per return from the
                // autostart step.
                dialogBuilder.setTitle("Step 2 of 2: Battery saver")
                        .setMessage("Now set Battery saver to 'No restrictions' for this app so the VPN isn't disconnected in the background.")
                        .setPositiveButton("Open Settings", new SettingsAction(0, this))
                        .setNegativeButton("Later", null)
                        .show();
                break;
            case 2:
                // AWAITING_BATTERY_RETURN -> check battery optimization status
                phase = ResumeStep.NONE;
                // phase is reset first, so this check runs once. The flow restarts only from
                // initViews.
                Object powerServiceObj = this.getSystemService("power");
                PowerManager powerManager = (PowerManager) powerServiceObj;
                Context thisContext = this;
                boolean isIgnoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(thisContext.getPackageName());
                if (!isIgnoringBatteryOptimizations) {
                    MainBinding mainBinding = (MainBinding) binding;
                    // The binding or its root can be null here, and in that case the snackbar is
                    // skipped.
                    if (mainBinding != null) {
                        ConstraintLayout layout = mainBinding.root;
                        if (layout != null) {
                            ViewUtils.showSnackbar(layout, "Background permissions still needed for a stable connection");
                        }
                    }
                }
                break;
            default:
                // Reached only if ResumeStep gains a value that is not handled above.
                InsetsHelper.unreachable();
                break;
        }
    }

    @Override
    public final ActivityProfileBinding inflateBinding() {

        // Inflated without a parent. The root must be a ConstraintLayout for the cast in
        // MainBinding.
        View rootView = (View) getLayoutInflater().inflate(R.layout.activity_main, null, false);

        int viewId = R.id.nav_view;
        BottomNavigationView vw = (BottomNavigationView) BindingViews.findChildViewById(rootView, viewId);

        if (vw != null) {
            return new MainBinding(
                    (ConstraintLayout) rootView,
                    vw
            );
        } else {
            // A layout without nav_view fails fast with the resource name in the message.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
        }
    }

    @Override
    public final void setupListeners() {}

    @Override
    public final Class getViewModelClass() {
        return GameListHolder.class;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. A null serviceBinding is skipped, and otherwise its state
        // reference is cleared.
        ServiceBinding serviceConnection = getComponentManager().serviceBinding;
        if (serviceConnection != null) {
            serviceConnection.state = null;
        }
    }
}
