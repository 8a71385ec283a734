/*
 * Collects values from one of several connection flows and turns each one into updates to the
 * connection screen, the view model or the VPN manager. The int given at construction picks the
 * branch of emit that runs for every value. Resource values are handled by their Success, Loading
 * and Failure cases, and ping results and VPN states by their own subtypes; any other subtype goes
 * to UnexpectedEvent.fail and the call returns null. After a Success, the data is read from the
 * view model's stored result rather than from the emitted resource. A Success of the log request
 * saves a log id in shared preferences, which the disconnected state later reads back.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.syvodex.syvodex.R;
import com.syvodex.syvodex.data.base.BaseResponse;
import com.syvodex.syvodex.data.remote.dto.request.MonitorRequest;
import com.syvodex.syvodex.data.remote.dto.response.Config;
import com.syvodex.syvodex.data.remote.dto.response.Monitor;
import com.syvodex.syvodex.data.remote.dto.response.UserData;
import com.syvodex.syvodex.presentation.connection.ConnectionFragment;

import java.util.Locale;

public final class ConnectionStateCollector implements Collector {
    /**
     * Picks the branch of emit: 0 checks statusResult, 1 only refreshes the UI, 2 handles the
     * WireGuard config, 3 handles ping, 4 handles the VPN config, 5 handles the VPN state, 6
     * handles the log result, and any other value takes the user data branch.
     */
    public final int kind;
    /**
     * Every branch reads and writes this fragment's binding, fields and view model, so its
     * vpnManager, connectionDetails and vpnPermissionLauncher must be set before the branches that
     * use them.
     */
    public final ConnectionFragment fragment;

    public ConnectionStateCollector(ConnectionFragment connectionFragment, int i) {
        this.kind = i;
        this.fragment = connectionFragment;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // Colour used when a ping summary is above 200 ms; only the summary branch changes it.
        int i = R.color.red;
        final ConnectionFragment fragment = this.fragment;
        // Unit is the normal return value. It is replaced by the withContext result when that call
        // suspends, or by null after UnexpectedEvent.
        Object result = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                // The call is logged and answered with null only for a Success while the view
                // model's status result already holds a response; Loading, Failure or a Success
                // with no stored response return Unit.
                if (((Resource) obj) instanceof Success
                        && ((ResultState) ((ConnectionViewModel) fragment.getViewModel()).statusResult.getValue()).response != null) {
                    UnexpectedEvent.log();
                    result = null;
                }
                return result;
            case 1:
                {
                    Resource resource = (Resource) obj;
                    // Success and Loading both run UI update 0 on the main dispatcher, Failure
                    // returns Unit untouched, and any other Resource subtype is failed.
                    if (!(resource instanceof Success) && !(resource instanceof Loading)) {
                        if (!(resource instanceof Failure)) {
                            UnexpectedEvent.fail();
                            result = null;
                        }
                    } else {
                        Object withContext = BuildersKt.withContext(UiDispatchers.main, new ConnectionUiUpdate(fragment, null, 0), continuation);
                        // When withContext suspends, its marker must be returned so the coroutine
                        // resumes this call later; otherwise its value is dropped and Unit is
                        // returned.
                        if (withContext == CoroutineSingletons.COROUTINE_SUSPENDED) {
                            result = withContext;
                        }
                    }
                    return result;
                }
            case 2:
                {
                    Resource resource = (Resource) obj;
                    if (resource instanceof Success) {
                        // A null response or null data gives a null config, which is still written
                        // to wireGuardConfig but skips connecting.
                        BaseResponse response = (BaseResponse) ((ResultState) ((ConnectionViewModel) fragment.getViewModel()).wireGuardConfigResult.getValue()).response;
                        Config data;
                        String config;
                        if (response != null && (data = (Config) response.getData()) != null) {
                            config = data.getConfig();
                        } else {
                            config = null;
                        }
                        ((ConnectionViewModel) fragment.getViewModel()).wireGuardConfig = config;
                        if (config != null) {
                            VpnConnectionManager vpnManager = fragment.vpnManager;
                            if (vpnManager == null) {
                                // The helper raises the uninitialized-property error, and throw
                                // null ends the branch, so the code below can treat vpnManager as
                                // set.
                                AppUtils.throwUninitializedPropertyAccessException("vpnManager");
                                throw null;
                            }
                            TunnelConfig connectionDetails = fragment.connectionDetails;
                            if (connectionDetails == null) {
                                AppUtils.throwUninitializedPropertyAccessException("connectionDetails");
                                throw null;
                            }
                            // WireGuard connects with a null callback, unlike branch 4, which
                            // passes the permission launcher.
                            vpnManager.connect(NetworkMonitor.WIREGUARD, config, connectionDetails, null);
                        }
                    } else if (resource instanceof Loading) {
                        // Loading runs UI update 1 on the main dispatcher; Failure does nothing.
                        Object withContext = BuildersKt.withContext(UiDispatchers.main, new ConnectionUiUpdate(fragment, null, 1), continuation);
                        if (withContext == CoroutineSingletons.COROUTINE_SUSPENDED) {
                            result = withContext;
                        }
                    } else if (!(resource instanceof Failure)) {
                        UnexpectedEvent.fail();
                        result = null;
                    }
                    return result;
                }
            case 3:
                {
                    PingCallback pingCallback = (PingCallback) obj;
                    // Idle hides the indicator and clears the text, PingEvent shows "Testing..."
                    // in the normal text colour, a summary shows the latency in a graded colour,
                    // and PingDefaults shows "-1 ms" in red. Visibility 8 is GONE and 0 is
                    // VISIBLE.
                    if (pingCallback instanceof IdleState) {
                        ((ConnectionBinding) fragment.binding).pingIndicator.setVisibility(8);
                        ((ConnectionBinding) fragment.binding).pingText.setText("");
                    } else if (pingCallback instanceof PingEvent) {
                        ((ConnectionBinding) fragment.binding).pingIndicator.setVisibility(0);
                        ((ConnectionBinding) fragment.binding).pingText.setVisibility(0);
                        ((ConnectionBinding) fragment.binding).pingText.setText("Testing...");
                        TextView textView = ((ConnectionBinding) fragment.binding).pingText;
                        textView.setTextColor(textView.getContext().getColor(R.color.textColor));
                    } else if (pingCallback instanceof PingSummary) {
                        ((ConnectionBinding) fragment.binding).pingIndicator.setVisibility(8);
                        TextView textView = ((ConnectionBinding) fragment.binding).pingText;
                        double latency = ((PingSummary) pingCallback).latency;
                        // The int cast truncates, so a latency of 99.7 is shown as "99ms".
                        textView.setText((int) latency + "ms");
                        TextView textView2 = ((ConnectionBinding) fragment.binding).pingText;
                        // Both bounds are inclusive: 110.0 is green, 150 and 200.0 are yellow, and
                        // 200.1 keeps the red default.
                        if (latency <= 110.0d) {
                            i = R.color.green;
                        } else if (latency <= 200.0d) {
                            i = R.color.yellow;
                        }
                        textView2.setTextColor(textView2.getContext().getColor(i));
                    } else if (pingCallback instanceof PingDefaults) {
                        ((ConnectionBinding) fragment.binding).pingIndicator.setVisibility(8);
                        ((ConnectionBinding) fragment.binding).pingText.setVisibility(0);
                        ((ConnectionBinding) fragment.binding).pingText.setText("-1 ms");
                        TextView textView = ((ConnectionBinding) fragment.binding).pingText;
                        textView.setTextColor(textView.getContext().getColor(R.color.red));
                    } else {
                        UnexpectedEvent.fail();
                        result = null;
                    }
                    return result;
                }
            case 4:
                {
                    Resource resource = (Resource) obj;
                    if (resource instanceof Success) {
                        // Works like branch 2, but reads vpnConfigResult and stores the text in
                        // openVpnConfig.
                        BaseResponse response = (BaseResponse) ((ResultState) ((ConnectionViewModel) fragment.getViewModel()).vpnConfigResult.getValue()).response;
                        Config data;
                        String config;
                        if (response != null && (data = (Config) response.getData()) != null) {
                            config = data.getConfig();
                        } else {
                            config = null;
                        }
                        ((ConnectionViewModel) fragment.getViewModel()).openVpnConfig = config;
                        if (config != null) {
                            VpnConnectionManager vpnManager = fragment.vpnManager;
                            if (vpnManager == null) {
                                AppUtils.throwUninitializedPropertyAccessException("vpnManager");
                                throw null;
                            }
                            // The protocol is parsed from the fragment's vpnType, whereas branch 2
                            // always passes WIREGUARD.
                            NetworkMonitor protocol = NetworkMonitorParser.parse(fragment.vpnType);
                            TunnelConfig connectionDetails = fragment.connectionDetails;
                            if (connectionDetails == null) {
                                AppUtils.throwUninitializedPropertyAccessException("connectionDetails");
                                throw null;
                            }
                            // The permission launcher goes to connect as its callback; if it is
                            // not set yet, the uninitialized-property error is raised before any
                            // connect.
                            ConnectCallback connectCallback = fragment.vpnPermissionLauncher;
                            if (connectCallback == null) {
                                AppUtils.throwUninitializedPropertyAccessException("vpnPermissionLauncher");
                                throw null;
                            }
                            vpnManager.connect(protocol, config, connectionDetails, connectCallback);
                        }
                    } else if (resource instanceof Loading) {
                        // Loading runs UI update 2 on the main dispatcher.
                        Object withContext = BuildersKt.withContext(UiDispatchers.main, new ConnectionUiUpdate(fragment, null, 2), continuation);
                        if (withContext == CoroutineSingletons.COROUTINE_SUSPENDED) {
                            result = withContext;
                        }
                    } else if (!(resource instanceof Failure)) {
                        UnexpectedEvent.fail();
                        result = null;
                    }
                    return result;
                }
            case 5:
                {
                    VpnState vpnState = (VpnState) obj;
                    // Connecting and reconnecting look the same: content hidden, button clickable
                    // and the connecting view shown.
                    if ((vpnState instanceof ConnectingState) || (vpnState instanceof ReconnectingState)) {
                        fragment.hideContentViews();
                        fragment.setButtonClickable(true);
                        fragment.showConnecting();
                    } else if (vpnState instanceof ConnectedState) {
                        fragment.showContentViews();
                        fragment.setButtonClickable(true);
                        ((ConnectionBinding) fragment.binding).connectedBadge.setVisibility(0);
                        ((ConnectionBinding) fragment.binding).statusText.setText("Connected");
                        TextView textView = ((ConnectionBinding) fragment.binding).statusText;
                        textView.setTextColor(textView.getContext().getColor(R.color.textColor));
                        AppUtils.setTint(((ConnectionBinding) fragment.binding).labelServer, R.color.red);
                        AppUtils.setTint(((ConnectionBinding) fragment.binding).labelPort, R.color.red);
                        AppUtils.setTint(((ConnectionBinding) fragment.binding).labelProtocol, R.color.red);
                        AppUtils.setTint(((ConnectionBinding) fragment.binding).labelUser, R.color.red);
                        ((ConnectionBinding) fragment.binding).pingText.setVisibility(0);
                        // Any running ping job is cancelled before a new one starts, so
                        // fragment.job holds only the latest one. It runs in the view lifecycle
                        // scope and is cancelled when the view is destroyed.
                        PingJob pingJob = fragment.job;
                        if (pingJob != null) {
                            pingJob.cancel(null);
                        }
                        fragment.job = BuildersKt.launch(LifecycleScopes.lifecycleScope(fragment.getViewLifecycleOwner()), null, new ConnectionFragmentCoroutine(fragment, null, 9), 3);
                    } else if (vpnState instanceof DisconnectingState) {
                        fragment.showContentViews();
                        // Disconnecting is the one VPN state here that makes the button
                        // unclickable.
                        fragment.setButtonClickable(false);
                        fragment.showDisconnecting();
                    } else if (vpnState instanceof DisconnectedState) {
                        fragment.showContentViews();
                        fragment.setButtonClickable(true);
                        fragment.showDisconnected();
                        // Pinging stops once the tunnel is down.
                        PingJob pingJob = fragment.job;
                        if (pingJob != null) {
                            pingJob.cancel(null);
                        }
                        // Reads back the id that branch 6 saved. 0, the default when no id was
                        // ever saved, skips the retry coroutine.
                        int logId = fragment.requireContext().getSharedPreferences("my_prefs", 0).getInt("logId", 0);
                        if (logId != 0) {
                            ConnectionViewModel viewModel = (ConnectionViewModel) fragment.getViewModel();
                            BuildersKt.launch(ViewModelScopes.viewModelScope(viewModel), null, new ObserveRetryCoroutine(viewModel, logId, null), 3);
                        }
                    } else if (vpnState instanceof ErrorState) {
                        fragment.showContentViews();
                        fragment.setButtonClickable(true);
                        fragment.showDisconnected();
                        PingJob pingJob = fragment.job;
                        if (pingJob != null) {
                            pingJob.cancel(null);
                        }
                        // An error resets the screen as a disconnect does, then shows the state's
                        // message in a snackbar on the root layout.
                        ConstraintLayout constraintLayout = ((ConnectionBinding) fragment.binding).root;
                        AppUtils.showSnackbar(constraintLayout, ((ErrorState) vpnState).message);
                    } else if (!(vpnState instanceof FailedState)) {
                        UnexpectedEvent.fail();
                        result = null;
                    }
                    return result;
                }
            case 6:
                {
                    Resource resource = (Resource) obj;
                    // Loading starts the connect request, once for each log call; Success only
                    // keeps the log's id. Failure starts nothing.
                    if (resource instanceof Success) {
                        // The id goes under "logId" in "my_prefs", the same key that branch 5
                        // reads after a disconnect. A null response or null data leaves the old
                        // value in place.
                        SharedPreferences sharedPreferences = fragment.requireContext().getSharedPreferences("my_prefs", 0);
                        BaseResponse response = (BaseResponse) ((ResultState) ((ConnectionViewModel) fragment.getViewModel()).logResult.getValue()).response;
                        if (response != null) {
                            Monitor data = (Monitor) response.getData();
                            if (data != null) {
                                int id = data.getId();
                                AppUtils.putPreference(sharedPreferences, "logId", Integer.valueOf(id));
                            }
                        }
                    } else if (resource instanceof Loading) {
                        // Only the exact string "wireGuard" selects the WireGuard request; every
                        // other vpnType value selects connectOpenVpn. Both requests use the tunnel
                        // host and the fragment's endpoint.
                        if (AppUtils.areEqual(fragment.vpnType, "wireGuard")) {
                            ConnectionViewModel viewModel = (ConnectionViewModel) fragment.getViewModel();
                            String endpoint = fragment.endpoint;
                            TunnelConfig connectionDetails = fragment.connectionDetails;
                            if (connectionDetails == null) {
                                AppUtils.throwUninitializedPropertyAccessException("connectionDetails");
                                throw null;
                            }
                            viewModel.connectWireGuard(connectionDetails.host, endpoint);
                        } else {
                            ConnectionViewModel viewModel = (ConnectionViewModel) fragment.getViewModel();
                            String endpoint = fragment.endpoint;
                            TunnelConfig connectionDetails = fragment.connectionDetails;
                            if (connectionDetails == null) {
                                AppUtils.throwUninitializedPropertyAccessException("connectionDetails");
                                throw null;
                            }
                            viewModel.connectOpenVpn(connectionDetails.host, endpoint);
                        }
                    } else if (!(resource instanceof Failure)) {
                        UnexpectedEvent.fail();
                        result = null;
                    }
                    return result;
                }
            default:
                {
                    // Handles every kind outside 0 to 6.
                    Resource resource = (Resource) obj;
                    if (resource instanceof Success) {
                        BaseResponse response = (BaseResponse) ((ResultState) ((ConnectionViewModel) fragment.getViewModel()).userResult.getValue()).response;
                        UserData data;
                        if (response != null) {
                            data = (UserData) response.getData();
                        } else {
                            data = null;
                        }
                        // Without user data no start is logged.
                        if (data == null) {
                            return result;
                        }
                        // Builds a MonitorRequest from the user id and email, the tunnel name and
                        // protocol, the device, platform "Android" and the OS and app versions,
                        // then sends it in the view model scope, which outlasts this fragment's
                        // view.
                        ConnectionViewModel viewModel = (ConnectionViewModel) fragment.getViewModel();
                        int id = data.getId();
                        String email = data.getEmail();
                        // A missing email is sent as "-".
                        String emailOrDash = email == null ? "-" : email;
                        TunnelConfig connectionDetails = fragment.connectionDetails;
                        if (connectionDetails == null) {
                            AppUtils.throwUninitializedPropertyAccessException("connectionDetails");
                            throw null;
                        }
                        String name = connectionDetails.name;
                        TunnelConfig connectionDetails2 = fragment.connectionDetails;
                        if (connectionDetails2 == null) {
                            AppUtils.throwUninitializedPropertyAccessException("connectionDetails");
                            throw null;
                        }
                        String protocol = connectionDetails2.protocol;
                        String manufacturer = Build.MANUFACTURER;
                        // Only the first letter is uppercased, with Locale.ROOT so the result does
                        // not depend on the device locale: "acme" becomes "Acme". An empty
                        // manufacturer is left as it is.
                        if (manufacturer.length() > 0) {
                            String upperCase = String.valueOf(manufacturer.charAt(0)).toUpperCase(Locale.ROOT);
                            manufacturer = upperCase + manufacturer.substring(1);
                        }
                        String model = Build.MODEL;
                        // The model gets the manufacturer prefix unless it already starts with it:
                        // "X1" gives "Acme X1", while "Acme X1" is kept as is. The test is
                        // case-sensitive, so "acme X1" gives "Acme acme X1".
                        String device = !model.startsWith(manufacturer) ? manufacturer + " " + model : model;
                        String release = Build.VERSION.RELEASE;
                        // A null OS release is sent as "Unknown".
                        String osVersion = release == null ? "Unknown" : release;
                        String versionName = "Unknown";
                        try {
                            // If the package lookup fails or returns a null versionName, the app
                            // version is sent as "Unknown".
                            versionName = fragment.requireContext().getPackageManager().getPackageInfo(fragment.requireContext().getPackageName(), 0).versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            // the version stays "Unknown"
                        }
                        String appVersion = versionName == null ? "Unknown" : versionName;
                        MonitorRequest monitorRequest = new MonitorRequest(id, emailOrDash, name, protocol, device, "Android", osVersion, appVersion);
                        BuildersKt.launch(ViewModelScopes.viewModelScope(viewModel), null, new RequestCoroutine(viewModel, monitorRequest, null, 6), 3);
                    } else if (resource instanceof Loading) {
                        // Loading runs UI update 3 on the main dispatcher; Failure does nothing.
                        Object withContext = BuildersKt.withContext(UiDispatchers.main, new ConnectionUiUpdate(fragment, null, 3), continuation);
                        if (withContext == CoroutineSingletons.COROUTINE_SUSPENDED) {
                            result = withContext;
                        }
                    } else if (!(resource instanceof Failure)) {
                        UnexpectedEvent.fail();
                        result = null;
                    }
                    return result;
                }
        }
    }
}
