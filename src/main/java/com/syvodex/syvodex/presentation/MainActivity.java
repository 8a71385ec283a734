package com.syvodex.syvodex.presentation;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewbinding.ViewBindings;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.syvodex.syvodex.R;
import com.syvodex.syvodex.data.local.dao.AuthDao;
import com.syvodex.syvodex.data.local.entity.AuthEntity;
import com.syvodex.syvodex.data.remote.NetworkEvent;
import com.syvodex.syvodex.data.remote.SessionEventBus;
import com.syvodex.syvodex.data.remote.dto.response.Alert;
import com.syvodex.syvodex.data.remote.dto.response.PackageName;
import com.syvodex.syvodex.databinding.ActivityMainBinding;
import com.syvodex.syvodex.databinding.UpdateAlertBinding;
import com.syvodex.syvodex.presentation.base.BaseActivity;
import com.syvodex.syvodex.presentation.login.LoginActivity;
import com.syvodex.syvodex.utils.FlowCollectKt;
import com.syvodex.syvodex.utils.PowerManagementHelper;
import com.syvodex.tunnel.ConnectionCallback;
import com.syvodex.tunnel.ConnectionManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;

import de.blinkt.openvpn.OpenVpnApi;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.JvmClassMappingKt;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.flow.Flow;

public final class MainActivity extends BaseActivity<MainViewModel, ActivityMainBinding> implements GeneratedComponentManager<Object>, ConnectionCallback {

    public static final int UNSET = 0;
    public volatile ActivityComponentManager componentManager;
    public SavedStateHandleHolder savedStateHandleHolder;
    public boolean injected = false;
    public NavController navController;
    public ConnectionManager connectionManager;
    public ActivityResultLauncher<String> notificationPermissionLauncher;
    @Inject
    public SessionEventBus sessionEventBus;
    @Inject
    public AuthDao authDao;
    public final Object lock = new Object();
    public boolean promptShown = false;
    public final ViewModelLazy<ConnectionSharedViewModel> sharedViewModel;
    public final AtomicBoolean inProgress;

    /** The steps of the background-permission flow, in the order onResume relies on. */
    public enum ResumeStep { NONE, AWAITING_AUTOSTART_RETURN, AWAITING_BATTERY_RETURN }

    /** Tracks which step of the background-permission flow we are returning from. */
    public ResumeStep phase;

    public MainActivity() {
        addOnContextAvailableListener(context -> {
            if (!injected) {
                injected = true;
                ((MainActivity_GeneratedInjector) generatedComponent()).injectMainActivity(this);
            }
        });
        sharedViewModel = new ViewModelLazy<>(JvmClassMappingKt.getKotlinClass(ConnectionSharedViewModel.class),
                this::getViewModelStore, this::getDefaultViewModelProviderFactory, this::getDefaultViewModelCreationExtras);
        inProgress = new AtomicBoolean(false);
        // NONE means onResume does nothing until init starts the Xiaomi prompt flow.
        phase = ResumeStep.NONE;
    }

    /**
     * Double-checked locking. The field is volatile, so other threads see a fully built manager,
     * and the lock ensures only one ComponentManager is created.
     */
    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    /**
     * Collects the allowed app packages (always including this app) and starts
     * the tunnel through ConnectionManager, asking for VPN permission first
     * if needed.
     */
    public final void connect(String configFileContent, List<PackageName> allowedApps) {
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
        connectionManager.initiateVpnConnection(configFileContent, allowed);
    }

    public final void disconnect() {
        connectionManager.disconnectVpn();
    }

    /** Asks for the notification permission that the monitor service's notification needs. */
    public final void ensureNotificationPermission() {
        if (Build.VERSION.SDK_INT >= 33
                && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
        }
    }

    /**
     * Combines the GoBackend tunnel state with the status string from
     * the OpenVPN engine.
     */
    public final boolean isConnected() {
        // A failing tunnel lookup counts as not up instead of propagating.
        boolean isTunnelUp = connectionManager.isVpnConnected();

        String state = VpnStatus.getLastCleanLogMessage(this);
        // Case-insensitive match on the start of the OpenVPN engine's last status, so that
        // DISCONNECTED does not count.
        boolean fileStateConnected = state.toUpperCase().startsWith("CONNECTED");

        // Either source reporting connected is enough.
        return isTunnelUp || fileStateConnected;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The Hilt factory wraps the default one with the activity's view-model keys.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        savedStateHandleHolder = getComponentManager().getSavedStateHandleHolder();
        if (savedStateHandleHolder.isInvalid()) {
            savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public final void init() {
        // Any call answered 401 signs the user out: a tunnel that is up is taken down and given
        // 300 ms, then the stored token goes and sign-in opens.
        FlowCollectKt.collectFlow(this, sessionEventBus.getForceLogout(), unit -> {
            boolean tunnelUp = isConnected();
            if (tunnelUp && connectionManager.isVpnConnected()) {
                disconnect();
            } else if (tunnelUp) {
                OpenVpnApi.stopVpn(this);
            }
            FlowCollectKt.launchMain(this, continuation -> DelayKt.delay(tunnelUp ? 300L : 0L, continuation), waited -> {
                FlowCollectKt.launchMain(this, continuation -> authDao.deleteAll(continuation), done -> {
                    startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });

        // The window draws behind the system bars, so the two inset listeners below must pad the
        // container and the bottom nav themselves.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        // Edge-to-edge insets for the fragment container and the bottom nav.
        View systemBarInsetView = this.findViewById(R.id.container);

        ViewCompat.setOnApplyWindowInsetsListener(systemBarInsetView, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, 0);
            return insets;
        });
        ViewCompat.setOnApplyWindowInsetsListener(
                this.findViewById(R.id.nav_view),
                (v, insets) -> {
                    v.setPadding(0, 0, 0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
                    return insets;
                }
        );
        // Wire up navigation controller
        ActivityMainBinding binding = this.getBinding();
        BottomNavigationView bottomNav = binding.navView;

        // Throws IllegalStateException when the nav host holds no NavController.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_activity_main);
        this.navController = navController;

        // Keep the selected bottom nav item in sync with navigation changes.
        NavigationUI.setupWithNavController(bottomNav, navController);
        // This replaces the library's item listener, which kept a back stack per item: each item
        // opens its screen over Games from wherever the user is, and Games goes back to the list.
        bottomNav.setOnItemSelectedListener(item -> {
            if (item.getItemId() == R.id.navigation_games) {
                navController.popBackStack(R.id.navigation_games, false);
            } else {
                navController.navigate(item.getItemId(), null,
                        new NavOptions.Builder().setLaunchSingleTop(true).setPopUpTo(R.id.navigation_games, false).build());
            }
            return true;
        });

        // Must exist before isConnected reads its backend and before the VPN consent launcher
        // is attached to it below.
        connectionManager = new ConnectionManager(
                this,
                LifecycleOwnerKt.getLifecycleScope(this),
                this
        );

        // Check if VPN is already connected from a previous session.
        if (isConnected()) {
            // A tunnel left up from an earlier session sends the user straight to the connection
            // screen.
            this.navController.navigate(R.id.navigation_connection, null, null);
        }

        MainViewModel vm = this.getViewModel();

        String versionName = null;

        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Leave null.
        }

        // Throws NullPointerException when the package lookup failed or versionName is null.
        versionName.getClass();

        // Any earlier version-check job is cancelled before it is replaced.
        vm.checkForUpdate(versionName);

        // Activity result launchers.
        // connect launches this when VpnService.prepare reports that consent is needed; a
        // consent given lets the connection screen go on.
        ActivityResultLauncher<Intent> vpnLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                sharedViewModel.getValue().notifyGranted();
            }
        });
        this.connectionManager.setActivityResultLauncher(vpnLauncher);
        this.notificationPermissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> { });
        // Back goes up the navigation; on the first screen the app goes to the background
        // instead of closing, so the connection screen keeps its state.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!navController.navigateUp()) {
                    moveTaskToBack(true);
                }
            }
        };
        // Passing this as the lifecycle owner ties the callback to the activity's lifecycle.
        this.getOnBackPressedDispatcher().addCallback(this, callback);

        // Ask to be exempted from battery optimizations, falling back to the
        // generic settings list if the request screen is missing.
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        if (!powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
            try {
                // The direct request needs a package: URI for this app. If no activity handles
                // it, the generic list is opened instead, and if that also fails the error is
                // only printed.
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                this.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                try {
                    this.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
                } catch (ActivityNotFoundException e1) {
                    e1.printStackTrace();
                }
            }
        }

        // On Xiaomi devices, guide the user through enabling Autostart.
        if (PowerManagementHelper.INSTANCE.isXiaomi()) {
            SharedPreferences prefs = this.getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
            boolean shown = prefs.getBoolean("xiaomi_power_prompt_shown", false);
            // The dialog is shown when it was never shown before or while battery optimizations
            // still apply. It therefore repeats on every init until the exemption is granted.
            if (!shown || !powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                // Set before the dialog and kept whichever button is pressed, so the next onResume
                // moves on to step 2 even after "Later".
                this.phase = ResumeStep.AWAITING_AUTOSTART_RETURN;
                new android.app.AlertDialog.Builder(this)
                        .setTitle("Step 1 of 2: Enable Autostart")
                        .setMessage("Your device can stop the VPN in the background unless Autostart is enabled " +
                                "for this app.\n\n" +
                                "After enabling it, come back here for step 2.")
                        .setPositiveButton("Open Settings", (dialog, which) -> openAutostartSettings())
                        .setNegativeButton("Later", null)
                        .show();
                // The flag is written when the dialog is shown, not when the user opens settings.
                prefs.edit().putBoolean("xiaomi_power_prompt_shown", true).apply();
            }
        }

    }

    @Override
    public final void networkCollect() {
        // An active alert for another version than this one shows the update dialog.
        FlowCollectKt.collectFlow(this, getViewModel().getUpdateEvents(), event -> {
            if (event instanceof NetworkEvent.Success && getViewModel().getUpdateState().getData() != null) {
                Alert alert = getViewModel().getUpdateState().getData().getData();
                if (alert != null && alert.isActive() && !alert.getVersion().equals(currentVersionName())) {
                    showUpdateAlert(alert);
                }
            }
            return Unit.INSTANCE;
        });
    }

    private String currentVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** "Later" closes the dialog (a forced update has none); "Update" opens the site. */
    private void showUpdateAlert(Alert alert) {
        UpdateAlertBinding alertBinding = UpdateAlertBinding.inflate(getLayoutInflater());
        AlertDialog dialog = new AlertDialog.Builder(this).setView(alertBinding.getRoot()).setCancelable(!alert.getForceUpdate()).create();
        alertBinding.title.setText(alert.getTitle());
        alertBinding.desc.setText(alert.getMessage());
        alertBinding.later.setVisibility(alert.getForceUpdate() ? View.GONE : View.VISIBLE);
        alertBinding.later.setOnClickListener(v -> dialog.dismiss());
        alertBinding.update.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vpn-app.example/"))));
        dialog.show();
    }

    private void openAutostartSettings() {
        try {
            startActivity(new Intent().setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")));
        } catch (ActivityNotFoundException e) {
            openAppSettings();
        }
    }

    private void openAppSettings() {
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
    }

    @Override
    public final void onConnected() {
        sharedViewModel.getValue().updateConnectionStatus(true);
    }

    @Override
    public final void onDisconnected() {
        sharedViewModel.getValue().updateConnectionStatus(false);
    }

    @Override
    public final void onConnectionError(String message) {
        Snackbar.make(getBinding().getRoot(), message, Snackbar.LENGTH_LONG).show();
        sharedViewModel.getValue().updateConnectionStatus(false);
    }

    /**
     * Resumes the staged permission/onboarding flow after the user returns from
     * system settings.
     */
    @Override
    public final void onResume() {
        super.onResume();

        ResumeStep p = phase;
        switch (p) {
            case NONE:
                break;
            case AWAITING_AUTOSTART_RETURN:
                // Back from the autostart settings.
                phase = ResumeStep.AWAITING_BATTERY_RETURN;

                // Step 2: show the battery prompt right after autostart
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                // phase has already advanced, so this dialog appears once per return from the
                // autostart step.
                dialogBuilder.setTitle("Step 2 of 2: Battery saver")
                        .setMessage("Now set Battery saver to 'No restrictions' for this app so the VPN isn't disconnected in the background.")
                        .setPositiveButton("Open Settings", (dialog, which) -> openAppSettings())
                        .setNegativeButton("Later", null)
                        .show();
                break;
            case AWAITING_BATTERY_RETURN:
                // Back from the battery settings: check the battery optimization status.
                phase = ResumeStep.NONE;
                // phase is reset first, so this check runs once. The flow restarts only from
                // init.
                PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
                if (!powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                    ActivityMainBinding mainBinding = getBinding();
                    // The binding or its root can be null here, and in that case the snackbar is
                    // skipped.
                    if (mainBinding != null) {
                        ConstraintLayout layout = mainBinding.root;
                        if (layout != null) {
                            Snackbar.make(layout, "Background permissions still needed for a stable connection", Snackbar.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            default:
                // Reached only if ResumeStep gains a value that is not handled above.
                throw new IllegalStateException("Unknown step " + p);
        }
    }

    @Override
    public final ActivityMainBinding getViewBinding() {

        // Inflated without a parent. The root must be a ConstraintLayout for the cast in
        // ActivityMainBinding.
        View rootView = getLayoutInflater().inflate(R.layout.activity_main, null, false);

        int viewId = R.id.nav_view;
        BottomNavigationView navView = (BottomNavigationView) ViewBindings.findChildViewById(rootView, viewId);

        if (navView != null) {
            return new ActivityMainBinding(
                    (ConstraintLayout) rootView,
                    navView
            );
        } else {
            // A layout without nav_view fails fast with the resource name in the message.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
        }
    }

    @Override
    public final void onBeforeCreation() {}

    @Override
    public final Object fetchDataFromDatabase(Continuation<? super Flow<? extends List<AuthEntity>>> continuation) {
        return getViewModel().getAllAuthEntities();
    }

    @Override
    public final void destroy() {
        // Runs after super.onDestroy. A null holder is skipped, and otherwise its state is
        // cleared.
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.clear();
        }
    }
}
