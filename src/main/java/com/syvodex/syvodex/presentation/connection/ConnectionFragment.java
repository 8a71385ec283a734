package com.syvodex.syvodex.presentation.connection;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvodex.syvodex.R;
import com.syvodex.syvodex.data.base.BaseResponse;
import com.syvodex.syvodex.data.local.entity.AuthEntity;
import com.syvodex.syvodex.data.remote.NetworkEvent;
import com.syvodex.syvodex.data.remote.dto.request.MonitorRequest;
import com.syvodex.syvodex.data.remote.dto.response.Advertisement;
import com.syvodex.syvodex.data.remote.dto.response.Config;
import com.syvodex.syvodex.data.remote.dto.response.Monitor;
import com.syvodex.syvodex.data.remote.dto.response.PackageName;
import com.syvodex.syvodex.data.remote.dto.response.UserData;
import com.syvodex.syvodex.databinding.FragmentConnectionBinding;
import com.syvodex.syvodex.domain.model.ConnectionDetails;
import com.syvodex.syvodex.presentation.ConnectionSharedViewModel;
import com.syvodex.syvodex.presentation.MainActivity;
import com.syvodex.syvodex.presentation.base.BaseFragment;
import com.syvodex.syvodex.utils.ExtensionMethod;
import com.syvodex.syvodex.utils.FlowCollectKt;
import com.syvodex.syvodex.utils.IcmpPingUtil;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.Flow;

public final class ConnectionFragment extends BaseFragment<ConnectionViewModel, FragmentConnectionBinding> implements GeneratedComponentManager<Object> {
    public ContextWrapper componentContext;
    public volatile FragmentComponentManager componentManager;
    public boolean disableGetContextFix = false;
    public final Object componentLock = new Object();
    public boolean injected = false;
    public ConnectionDetails connectionDetails;
    public boolean newSelection;
    public Job job;
    public String vpnType;
    public VpnConnectionManager vpnManager;
    public ActivityResultLauncher<Intent> activityResultLauncher;
    /** The connection state MainActivity shares: its WireGuard reports and VPN consent. */
    public ConnectionSharedViewModel sharedViewModel;
    public long lastClickTime;
    public final long clickDebounceMs;

    public ConnectionFragment() {
        super(FragmentConnectionBinding::inflate);
        // Stays empty until initializeViews reads the stored type. An empty value is not
        // "wireGuard", so onStart would take the receiver branch.
        this.vpnType = "";
        // Clicks on the connect button closer than this, in milliseconds, are ignored; it is fixed
        // at construction and never changes afterwards.
        this.clickDebounceMs = 800L;
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(bundle);
        // Inflating through the component context gives views created by this fragment the
        // wrapping context instead of the bare activity context.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The receiver is registered only for types other than "wireGuard". onStop uses the same
        // test, so registration and removal stay paired.
        if(!"wireGuard".equals(this.vpnType)) {
            // onStart, onStop and onDestroyView all need vpnManager, which init creates.
            this.vpnManager.registerOpenVpnReceiver();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if(!"wireGuard".equals(this.vpnType)) {
            // An unregister failure is logged and swallowed so onStop still completes.
            this.vpnManager.unregisterOpenVpnReceiver();
        }
    }

    @Override
    public final void onDestroyView() {
        // The timer job is cancelled first, so it stops before the service and scope it may use
        // are torn down.
        Job currentJob = this.job;
        if(currentJob != null) {
            currentJob.cancel(null);
        }
        // The monitor service is stopped before the manager's scope is cancelled.
        this.vpnManager.destroy();
        super.onDestroyView();
    }

    @Override
    public final Object fetchDataFromDatabase(Continuation<? super Flow<? extends List<AuthEntity>>> continuation) {
        return this.getViewModel().getAllAuthEntities();
    }

    @Override
    public final void destroy() {
    }

    @Override
    public final void directionConfig() {
    }

    @Override
    public final void init() {
        SharedPreferences typePreferences = this.requireContext().getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        // A missing or null type falls back to "wireGuard".
        String type = typePreferences.getString("type", "wireGuard");
        if(type == null) {
            type = "wireGuard";
        }
        this.vpnType = type;
        Bundle arguments = this.getArguments();
        boolean selection = false;
        if(arguments != null) {
            selection = arguments.getBoolean("newSelection");
        }
        this.newSelection = selection;
        // The arguments are cleared after the flag is read. A later run over the same arguments
        // then sees false and does not reconnect a second time.
        if(arguments != null) {
            arguments.clear();
        }
        // A fresh manager is built on every call. Its state starts as Idle, its protocol as
        // WIREGUARD, and all its busy flags as false.
        this.vpnManager = new VpnConnectionManager(this.requireContext(), (MainActivity) this.requireActivity());
        SharedPreferences sharedPreferences = this.requireContext().getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        String packageNamesJson = sharedPreferences.getString("package_name", "");
        List<PackageName> packageNames;
        // A missing or empty JSON value yields an empty list. Any other value is parsed as a list
        // of package names.
        if(packageNamesJson == null || packageNamesJson.length() == 0) {
            packageNames = Collections.emptyList();
        }
        else {
            Object parsed = new Gson().fromJson(packageNamesJson, new TypeToken<List<PackageName>>() { }.getType());
            // Throws NullPointerException if the parser returned null, instead of storing a null
            // list.
            parsed.getClass();
            packageNames = (List<PackageName>) parsed;
        }
        // This default text is compared later to decide whether a game lookup runs. Both places
        // must use the same string.
        String name = sharedPreferences.getString("name", "Game not selected.");
        String profile = sharedPreferences.getString("profile", "");
        String serverName = sharedPreferences.getString("serverName", "Server not selected.");
        String serverIcon = sharedPreferences.getString("serverIcon", "");
        // The id defaults to 0 when none is stored.
        this.connectionDetails = new ConnectionDetails(name, profile, serverName, serverIcon, packageNames, sharedPreferences.getInt("id", 0));
        FragmentConnectionBinding binding = this.getBinding();
        ImageView profileImage = binding.profileImage;
        // String.valueOf turns a null profile into the text "null" instead of throwing.
        String profileUrl = String.valueOf(this.connectionDetails.getGameProfile());
        ExtensionMethod.INSTANCE.loadImage(profileImage, profileUrl, binding.profilePlaceholder);
        ShapeableImageView serverIconImage = binding.serverIconImage;
        String serverIconUrl = String.valueOf(this.connectionDetails.getServerIcon());
        ExtensionMethod.INSTANCE.loadImage(serverIconImage, serverIconUrl, binding.serverIconPlaceholder);
        TextView gameNameText = binding.gameNameText;
        gameNameText.setText(this.connectionDetails.getGameName());
        TextView serverNameText = binding.serverNameText;
        serverNameText.setText(this.connectionDetails.getServerName());
        // Activity result launchers may only be registered before the fragment is created; init
        // runs while the view is created. A granted consent starts OpenVPN.
        this.activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK && getViewModel().getEncodedConfigOvpn() != null) {
                this.vpnManager.resumeOpenVpnAfterPermission(getViewModel().getEncodedConfigOvpn(), this.connectionDetails);
            }
        });
        binding.connectButton.setOnClickListener(v -> onConnectClick());
        // Both monitors run in the view lifecycle scope and end when the view is destroyed.
        FlowCollectKt.collectFlow(this.getViewLifecycleOwner(), this.vpnManager.getVpnState(), state -> {
            showVpnState(state);
            return Unit.INSTANCE;
        });
        this.sharedViewModel = new ViewModelProvider(requireActivity()).get(ConnectionSharedViewModel.class);
        // WireGuard's reports come through MainActivity.
        this.sharedViewModel.isConnected().observe(this.getViewLifecycleOwner(), this.vpnManager::onWireGuardStateChanged);
        this.sharedViewModel.getVpnPermissionGranted().observe(this.getViewLifecycleOwner(), granted -> {
            if (getViewModel().getEncodedConfig() != null) {
                this.vpnManager.resumeWireGuardAfterPermission(getViewModel().getEncodedConfig(), this.connectionDetails);
            }
        });
        FlowCollectKt.collectFlow(this.getViewLifecycleOwner(), IcmpPingUtil.INSTANCE.getPingState(), ping -> {
            showPing(ping);
            return Unit.INSTANCE;
        });
        VpnProtocol protocol = VpnProtocol.Companion.fromString(this.vpnType);
        // A new selection always reconnects, whatever the current status is; it starts once the
        // token is read (networkCollect).
        if(!this.newSelection) {
            // Restores an existing connection instead of starting a new one.
            this.vpnManager.syncInitialState(protocol);
        }
        // An advertisement lookup runs only when a real game name was loaded from preferences.
        if(!"Game not selected.".equals(gameNameText.getText().toString())) {
            String gameName = gameNameText.getText().toString();
            this.getViewModel().getAdvertisement(gameName);
        }
    }

    /**
     * The connect button: connected, connecting and reconnecting states lead to disconnect; the
     * others connect, given a network and a chosen game.
     */
    public final void onConnectClick() {
        long now = System.currentTimeMillis();
        // Ignore clicks that arrive within the debounce interval. lastClickTime moves only on
        // accepted clicks.
        if (now - this.lastClickTime < this.clickDebounceMs) {
            return;
        }
        this.lastClickTime = now;
        VpnState state = this.vpnManager.getVpnState().getValue();
        if (state instanceof VpnState.Connected || state instanceof VpnState.Connecting || state instanceof VpnState.Reconnecting) {
            showDisconnecting();
            this.vpnManager.disconnect();
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Connecting needs an active, connected network.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            Snackbar.make(getBinding().getRoot(), "No internet connection.", Snackbar.LENGTH_LONG).show();
            return;
        }
        // Matches the exact placeholder label text that init shows without a game.
        if ("Game not selected.".equals(getBinding().gameNameText.getText().toString())) {
            Snackbar.make(getBinding().getRoot(), "Please select a game first.", Snackbar.LENGTH_LONG).show();
            return;
        }
        startConnecting();
    }

    /** The connect sequence: user info, then the start log, then the config, then the tunnel. */
    public final void startConnecting() {
        activateIndicators();
        showConnecting();
        this.vpnManager.beginUserConnect();
        // Locked until the VPN state or a failed request answers, so a second tap starts nothing.
        setConnectButtonClickable(false);
        this.getViewModel().getUserInfo(this.getToken());
    }

    @Override
    public final void networkCollect() {
        // The token is read first; a new selection then connects to the new server.
        observeAuthData(() -> {
            if (this.newSelection) {
                this.newSelection = false;
                startConnecting();
            }
            return Unit.INSTANCE;
        });
        ConnectionViewModel vm = this.getViewModel();
        // User info: its success logs the session start with the user's and the device's details.
        FlowCollectKt.collectFlow(this, vm.getUserInfoEvents(), event -> {
            if (event instanceof NetworkEvent.Success) {
                BaseResponse<UserData> response = vm.getUserInfoState().getData();
                UserData data = response != null ? response.getData() : null;
                if (data != null) {
                    vm.startLog(buildMonitorRequest(data));
                }
            } else if (event instanceof NetworkEvent.Failure) {
                showRequestError(vm.getUserInfoState().getError());
            }
            return Unit.INSTANCE;
        });
        // The start log: its id is kept for the end log. Loading asks for the config, once for
        // each log, so a log that fails to answer does not hold the connection back.
        FlowCollectKt.collectFlow(this, vm.getStartEvents(), event -> {
            if (event instanceof NetworkEvent.Success) {
                BaseResponse<Monitor> response = vm.getStartState().getData();
                if (response != null && response.getData() != null) {
                    ExtensionMethod.INSTANCE.save(requireContext().getSharedPreferences("my_prefs", Context.MODE_PRIVATE), "logId", response.getData().getId());
                }
            }
            if (event instanceof NetworkEvent.Loading) {
                // This is an exact, case-sensitive match. Any other vpnType value takes the
                // OpenVPN path, whose config is the plus one.
                if ("wireGuard".equals(this.vpnType)) {
                    vm.getServerConfig(this.getToken(), this.connectionDetails.getServerId());
                } else {
                    vm.getServerPlusConfig(this.getToken(), this.connectionDetails.getServerId());
                }
            }
            return Unit.INSTANCE;
        });
        // The WireGuard config.
        FlowCollectKt.collectFlow(this, vm.getServerEvents(), event -> {
            if (event instanceof NetworkEvent.Success) {
                String config = configOf(vm.getServerState().getData());
                vm.setEncodedConfig(config);
                if (config != null) {
                    this.vpnManager.connect(VpnProtocol.WIREGUARD, config, this.connectionDetails, null);
                }
            } else if (event instanceof NetworkEvent.Failure) {
                showRequestError(vm.getServerState().getError());
            }
            return Unit.INSTANCE;
        });
        // The OpenVPN config, connected by the protocol the server's type names.
        FlowCollectKt.collectFlow(this, vm.getServerPlusEvents(), event -> {
            if (event instanceof NetworkEvent.Success) {
                String config = configOf(vm.getServerPlusState().getData());
                vm.setEncodedConfigOvpn(config);
                if (config != null) {
                    this.vpnManager.connect(VpnProtocol.Companion.fromString(this.vpnType), config, this.connectionDetails, this.activityResultLauncher);
                }
            } else if (event instanceof NetworkEvent.Failure) {
                showRequestError(vm.getServerPlusState().getError());
            }
            return Unit.INSTANCE;
        });
        // The end log: once it is on its way, its id is not sent again.
        FlowCollectKt.collectFlow(this, vm.getEndEvents(), event -> {
            if (event instanceof NetworkEvent.Success || event instanceof NetworkEvent.Loading) {
                requireContext().getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit().remove("logId").apply();
            }
            return Unit.INSTANCE;
        });
        // The game's advertisement, shown when there is one; a tap opens its link.
        FlowCollectKt.collectFlow(this, vm.getAdvertisementEvents(), event -> {
            Advertisement ad = vm.getAdvertisementState().getData() != null ? vm.getAdvertisementState().getData().getData() : null;
            if (event instanceof NetworkEvent.Success && ad != null && getView() != null) {
                getBinding().adImage.setVisibility(View.VISIBLE);
                ExtensionMethod.INSTANCE.loadAd(getBinding().adImage, ad.getAdId());
                getBinding().adImage.setOnClickListener(v -> ExtensionMethod.INSTANCE.openLink(ad.getLink(), requireContext()));
            }
            return Unit.INSTANCE;
        });
    }

    private static String configOf(BaseResponse<Config> response) {
        return response != null && response.getData() != null ? response.getData().getConfig() : null;
    }

    /** A request that fails shows its message and leaves the screen disconnected. */
    private void showRequestError(String message) {
        if (getView() == null) {
            return;
        }
        showDisconnected();
        deactivateIndicators();
        setConnectButtonClickable(true);
        Snackbar.make(getBinding().getRoot(), String.valueOf(message), Snackbar.LENGTH_LONG).show();
    }

    private MonitorRequest buildMonitorRequest(UserData data) {
        // A missing email is sent as "-".
        String email = data.getEmail() == null ? "-" : data.getEmail();
        String manufacturer = Build.MANUFACTURER;
        // Only the first character is upper-cased, using Locale.ROOT so the result does not
        // depend on the device language. An empty manufacturer is left as it is.
        if (manufacturer.length() > 0) {
            manufacturer = String.valueOf(manufacturer.charAt(0)).toUpperCase(Locale.ROOT) + manufacturer.substring(1);
        }
        String model = Build.MODEL;
        // Avoids doubling the brand: manufacturer "Acme" with model "Acme X1" gives "Acme X1".
        String device = !model.startsWith(manufacturer) ? manufacturer + " " + model : model;
        String osVersion = Build.VERSION.RELEASE == null ? "Unknown" : Build.VERSION.RELEASE;
        String versionName = null;
        // A missing package and a null versionName both end up as "Unknown".
        try {
            versionName = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // the version stays "Unknown"
        }
        return new MonitorRequest(data.getId(), email, String.valueOf(this.connectionDetails.getGameName()),
                String.valueOf(this.connectionDetails.getServerName()), device, "Android", osVersion,
                versionName == null ? "Unknown" : versionName);
    }

    /** Each VPN state sets the status, the indicators and the timer. */
    public final void showVpnState(VpnState vpnState) {
        FragmentConnectionBinding binding = getBinding();
        // Connecting and reconnecting look the same: the indicators turn, the button is given
        // back so a tap can disconnect.
        if (vpnState instanceof VpnState.Connecting || vpnState instanceof VpnState.Reconnecting) {
            activateIndicators();
            setConnectButtonClickable(true);
            showConnecting();
        } else if (vpnState instanceof VpnState.Connected) {
            deactivateIndicators();
            setConnectButtonClickable(true);
            binding.connectedIndicator.setVisibility(View.VISIBLE);
            binding.statusText.setText("Connected");
            binding.statusText.setTextColor(binding.statusText.getContext().getColor(R.color.textColor));
            ExtensionMethod.INSTANCE.setTint(binding.indicatorView1, R.color.red);
            ExtensionMethod.INSTANCE.setTint(binding.indicatorView2, R.color.red);
            ExtensionMethod.INSTANCE.setTint(binding.indicatorView3, R.color.red);
            ExtensionMethod.INSTANCE.setTint(binding.indicatorView4, R.color.red);
            binding.pingText.setVisibility(View.VISIBLE);
            // Cancel any earlier timer first, so repeated Connected states never leave two timers
            // running. The timer is tied to the view lifecycle.
            if (this.job != null) {
                this.job.cancel(null);
            }
            this.job = FlowCollectKt.collectFlow(this.getViewLifecycleOwner(), ConnectionTimerKt.connectionTimer(), tick -> {
                updateConnectionTimer();
                return Unit.INSTANCE;
            });
        } else if (vpnState instanceof VpnState.Disconnecting) {
            deactivateIndicators();
            // The button is disabled while disconnecting, as it is from a connect tap until the
            // first state.
            setConnectButtonClickable(false);
            showDisconnecting();
        } else if (vpnState instanceof VpnState.Disconnected || vpnState instanceof VpnState.Error) {
            deactivateIndicators();
            setConnectButtonClickable(true);
            showDisconnected();
            if (this.job != null) {
                this.job.cancel(null);
            }
            if (vpnState instanceof VpnState.Error) {
                Snackbar.make(binding.getRoot(), ((VpnState.Error) vpnState).getMessage(), Snackbar.LENGTH_LONG).show();
            } else {
                // A logId of 0 means no start was logged, so no end log goes out. The id is
                // written when the start log answers.
                int logId = requireContext().getSharedPreferences("my_prefs", Context.MODE_PRIVATE).getInt("logId", 0);
                if (logId != 0) {
                    getViewModel().endLog(logId);
                }
            }
        }
    }

    /** Shows the time since the connection started as hh:mm:ss. */
    public final void updateConnectionTimer() {
        long startTime = requireContext().getSharedPreferences("vpn_prefs", Context.MODE_PRIVATE).getLong("connection_start_time", 0L);
        // A missing start time reads as 0 and leaves the last shown text unchanged.
        if (startTime > 0) {
            long duration = System.currentTimeMillis() - startTime;
            // Hours do not wrap: 90,000,000 ms shows as 25:00:00.
            getBinding().timeView.setText(String.format(Locale.ROOT, "%02d:%02d:%02d",
                    duration / 3_600_000, (duration / 60_000) % 60, (duration / 1000) % 60));
        }
    }

    /** Each ping state fully sets the indicator and text, so states can arrive in any order. */
    public final void showPing(IcmpPingUtil.PingState pingState) {
        FragmentConnectionBinding binding = getBinding();
        TextView pingText = binding.pingText;
        if (pingState instanceof IcmpPingUtil.PingState.Idle) {
            binding.pingIndicator.setVisibility(View.GONE);
            pingText.setText("");
        } else if (pingState instanceof IcmpPingUtil.PingState.Measuring) {
            binding.pingIndicator.setVisibility(View.VISIBLE);
            pingText.setVisibility(View.VISIBLE);
            pingText.setText("Testing...");
            pingText.setTextColor(pingText.getContext().getColor(R.color.textColor));
        } else if (pingState instanceof IcmpPingUtil.PingState.Result) {
            binding.pingIndicator.setVisibility(View.GONE);
            double latency = ((IcmpPingUtil.PingState.Result) pingState).getAverageMs();
            // Latency is truncated, not rounded, so 110.5 reads "110ms" but is shown yellow
            // because it is above 110. Colours: 110 or less is green, 200 or less is yellow,
            // anything higher is red.
            pingText.setText((int) latency + "ms");
            int colour = latency <= 110.0d ? R.color.green : latency <= 200.0d ? R.color.yellow : R.color.red;
            pingText.setTextColor(pingText.getContext().getColor(colour));
        } else {
            binding.pingIndicator.setVisibility(View.GONE);
            pingText.setVisibility(View.VISIBLE);
            pingText.setText("-1 ms");
            pingText.setTextColor(pingText.getContext().getColor(R.color.red));
        }
    }

    public final void initializeComponentContext() {
        // The wrapping context is created only once. The getContext fix flag is read at the same
        // time and then kept.
        if(componentContext == null) {
            Context context = super.getContext();
            componentContext = FragmentComponentManager.createContextWrapper(context, this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void setConnectButtonClickable(boolean clickable) {
        getBinding().connectButton.setClickable(clickable);
    }

    public final void activateIndicators() {
        ExtensionMethod.INSTANCE.startRotationAnimation(getBinding().indicatorView1);
        ExtensionMethod.INSTANCE.startRotationAnimation(getBinding().indicatorView2);
        ExtensionMethod.INSTANCE.startRotationAnimation(getBinding().indicatorView3);
        ExtensionMethod.INSTANCE.startRotationAnimation(getBinding().indicatorView4);
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: componentManager is volatile, so the unlocked first read sees a
        // fully built holder, and the locked second read prevents two holders from being built.
        if(componentManager == null) {
            Object lock = this.componentLock;
            synchronized(lock) {
                if(componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    public final void deactivateIndicators() {
        ExtensionMethod.INSTANCE.stopRotationAnimation(getBinding().indicatorView1);
        ExtensionMethod.INSTANCE.stopRotationAnimation(getBinding().indicatorView2);
        ExtensionMethod.INSTANCE.stopRotationAnimation(getBinding().indicatorView3);
        ExtensionMethod.INSTANCE.stopRotationAnimation(getBinding().indicatorView4);
    }

    public final void showConnecting() {
        TextView statusText = getBinding().statusText;
        statusText.setText("Connecting...");
        statusText.setTextColor(statusText.getContext().getColor(R.color.textColor));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void showDisconnected() {
        getBinding().connectedIndicator.setVisibility(View.GONE);
        TextView statusText = getBinding().statusText;
        statusText.setText("Disconnected");
        statusText.setTextColor(statusText.getContext().getColor(R.color.textColor));
        // All four indicators are reset to the same tint when disconnected.
        ExtensionMethod.INSTANCE.setTint(getBinding().indicatorView1, R.color.vpn_color);
        ExtensionMethod.INSTANCE.setTint(getBinding().indicatorView2, R.color.vpn_color);
        ExtensionMethod.INSTANCE.setTint(getBinding().indicatorView3, R.color.vpn_color);
        ExtensionMethod.INSTANCE.setTint(getBinding().indicatorView4, R.color.vpn_color);
        getBinding().connectedDetails.setVisibility(View.GONE);
        getBinding().connectedDetailsText.setText("");
    }

    public final void showDisconnecting() {
        TextView statusText = getBinding().statusText;
        statusText.setText("Disconnecting...");
        statusText.setTextColor(statusText.getContext().getColor(R.color.textColor));
    }

    @Override
    public final Context getContext() {
        // When the fragment is detached this returns null, unless the fix is disabled. In that
        // case the wrapping context is created even without a base context.
        if(super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper currentContext = this.componentContext;
        // A second attach is allowed only to the same activity. Otherwise the check fails with the
        // message below.
        Preconditions.checkState(currentContext == null || FragmentComponentManager.findActivity(currentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        // The injected flag makes injection run once, even if both onAttach overloads are called.
        if(!injected) {
            injected = true;
            // Sets the injected preferences editor once per fragment.
            ((ConnectionFragment_GeneratedInjector) generatedComponent()).injectConnectionFragment(this);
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
            ((ConnectionFragment_GeneratedInjector) generatedComponent()).injectConnectionFragment(this);
        }
    }
}
