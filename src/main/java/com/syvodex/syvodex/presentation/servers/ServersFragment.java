/*
 * Lists the chosen game's servers and starts a connection. networkCollect reads the game id, waits
 * for the stored token and requests that game's servers; on success it sorts them into three lists
 * kept in ServersViewModel. showServers then shows the list for selectedTab with a new adapter. A
 * tap records selectedServer and asks for its config. onConfigAnswer, fed by both config event
 * streams, either shows the error or saves the server and navigates. The remaining members attach
 * the fragment to Hilt's component the same way Hilt_BuyAccountFragment does.
 */
package com.syvodex.syvodex.presentation.servers;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.syvodex.syvodex.R;
import com.syvodex.syvodex.data.base.BaseResponse;
import com.syvodex.syvodex.data.local.entity.AuthEntity;
import com.syvodex.syvodex.data.remote.NetworkEvent;
import com.syvodex.syvodex.data.remote.dto.response.GamesServer;
import com.syvodex.syvodex.databinding.FragmentServersBinding;
import com.syvodex.syvodex.domain.enum_.ServerTabStatus;
import com.syvodex.syvodex.presentation.base.BaseFragment;
import com.syvodex.syvodex.presentation.connection.VpnProtocol;
import com.syvodex.syvodex.presentation.interfaces.OnItemClickByPosition;
import com.syvodex.syvodex.utils.FlowCollectKt;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * The servers of the game chosen in Games, split over the three ServerTabStatus tabs by protocol:
 * WireGuard, OpenVPN over TCP, OpenVPN over UDP. Choosing one checks that its config can be had,
 * stores it the way ConnectionFragment reads it back and opens the connection screen.
 */
public final class ServersFragment extends BaseFragment<ServersViewModel, FragmentServersBinding> implements GeneratedComponentManager<Object>, OnItemClickByPosition {
    /**
     * The wrapper Hilt lookups go through; ensureComponentContext builds it once and it is kept
     * for the fragment's lifetime.
     */
    public ContextWrapper componentContext;
    /**
     * Replaced on every showServers call, so onItemClick and onConfigAnswer read the list of the
     * tab now shown.
     */
    public AdapterServers adapter;
    /**
     * Starts on PULSE_BOLT, so the first list shown after loading is the WireGuard one.
     */
    public ServerTabStatus selectedTab = ServerTabStatus.PULSE_BOLT;
    /**
     * Set on tap and read back when the config answer arrives; a second tap before then replaces
     * it, so the answer is applied to the newest choice.
     */
    public GamesServer selectedServer;
    public volatile FragmentComponentManager componentManager;
    public boolean disableGetContextFix = false;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public ServersFragment() {
        // BaseFragment calls this inflate function in onCreateView.
        super(FragmentServersBinding::inflate);
    }

    @Override
    public final Object fetchDataFromDatabase(Continuation<? super Flow<? extends List<AuthEntity>>> continuation) {
        return getViewModel().getAllAuthEntities();
    }

    @Override
    public final void init() {
        getBinding().tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs rebuilds the list from the lists kept in the view model; no new
                // request is made.
                selectedTab = ServerTabStatus.Companion.fromPosition(tab.getPosition());
                showServers();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public final void networkCollect() {
        // Reads the game id stored under "gameId"; 0 when the key is absent.
        int gameId = requireContext().getSharedPreferences("my_prefs", Context.MODE_PRIVATE).getInt("gameId", 0);
        observeAuthData(() -> {
            getViewModel().getGamesServer(getToken(), gameId);
            return Unit.INSTANCE;
        });
        ServersViewModel vm = getViewModel();
        FlowCollectKt.collectFlow(this, vm.getGamesServerEvents(), event -> {
            // Events can arrive while the view is gone, when getBinding would throw, so they are
            // dropped.
            if (getView() == null) {
                return Unit.INSTANCE;
            }
            getBinding().progressView.setVisibility(event instanceof NetworkEvent.Loading ? View.VISIBLE : View.GONE);
            if (event instanceof NetworkEvent.Success) {
                BaseResponse<List<GamesServer>> response = vm.getGamesServerState().getData();
                // No response or no body counts as an empty list, which empties all three tabs.
                List<GamesServer> servers = response != null && response.getData() != null ? response.getData() : new ArrayList<>();
                List<GamesServer> pulseBolt = new ArrayList<>();
                List<GamesServer> steadyFlow = new ArrayList<>();
                List<GamesServer> quickBurst = new ArrayList<>();
                for (GamesServer server : servers) {
                    // String.valueOf turns a null type into the text "null" before fromString sees
                    // it.
                    VpnProtocol protocol = VpnProtocol.Companion.fromString(String.valueOf(server.getType()));
                    (protocol == VpnProtocol.WIREGUARD ? pulseBolt : protocol == VpnProtocol.OPENVPN_TCP ? steadyFlow : quickBurst).add(server);
                }
                // Kept in the view model so tab switches can rebuild the list without asking the
                // server again.
                vm.setPulseBolt(pulseBolt);
                vm.setSteadyFlow(steadyFlow);
                vm.setQuickBurst(quickBurst);
                showServers();
            } else if (event instanceof NetworkEvent.Failure) {
                showError(vm.getGamesServerState().getError());
            }
            return Unit.INSTANCE;
        });
        FlowCollectKt.collectFlow(this, vm.getServerEvents(), event -> {
            // Both config requests end up in onConfigAnswer, each with its own state's error text.
            onConfigAnswer(event, vm.getServerState().getError());
            return Unit.INSTANCE;
        });
        FlowCollectKt.collectFlow(this, vm.getServerPlusEvents(), event -> {
            onConfigAnswer(event, vm.getServerPlusState().getError());
            return Unit.INSTANCE;
        });
    }

    public final void showServers() {
        ServersViewModel vm = getViewModel();
        List<GamesServer> servers = selectedTab == ServerTabStatus.PULSE_BOLT ? vm.getPulseBolt()
                : selectedTab == ServerTabStatus.STEADY_FLOW ? vm.getSteadyFlow() : vm.getQuickBurst();
        // A new adapter per call keeps getServerList() in step with the tab shown.
        this.adapter = new AdapterServers(servers, this);
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        getBinding().recyclerView.setAdapter(this.adapter);
    }

    /** A tapped server's config is asked for the way the connection screen will ask for it. */
    @Override
    public final void onItemClick(int position) {
        this.selectedServer = this.adapter.getServerList().get(position);
        // Only the exact type "wireGuard" takes getServerConfig; every other type, null included,
        // takes getServerPlusConfig.
        if ("wireGuard".equals(this.selectedServer.getType())) {
            getViewModel().getServerConfig(getToken(), this.selectedServer.getId());
        } else {
            getViewModel().getServerPlusConfig(getToken(), this.selectedServer.getId());
        }
    }

    private void onConfigAnswer(NetworkEvent event, String error) {
        GamesServer server = this.selectedServer;
        // Loading events, answers with no server chosen and answers after the view is gone are all
        // ignored.
        if (server == null || getView() == null || event instanceof NetworkEvent.Loading) {
            return;
        }
        // notifyDataSetChanged redraws every row, so the cleared flag shows without knowing the
        // row's index.
        server.setLoading(false);
        this.adapter.notifyDataSetChanged();
        if (event instanceof NetworkEvent.Failure) {
            showError(error);
            return;
        }
        // apply saves in the background, but later reads of the same preferences see the new
        // values at once, so the connection screen finds them after navigating.
        SharedPreferences.Editor prefs = requireContext().getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit();
        prefs.putString("serverName", server.getDisplayName());
        prefs.putString("serverIcon", server.getIconPath());
        prefs.putInt("id", server.getId());
        prefs.putString("type", server.getType());
        prefs.apply();
        Bundle arguments = new Bundle();
        arguments.putBoolean("newSelection", true);
        NavHostFragment.findNavController(this).navigate(R.id.navigation_connection, arguments);
    }

    private void showError(String message) {
        // String.valueOf turns a null message into the text "null".
        Snackbar.make(getBinding().getRoot(), String.valueOf(message), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public final void directionConfig() {
    }

    @Override
    public final void destroy() {
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Cloning the inflater into a wrapped context lets views inflated here reach the
        // fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public final void ensureComponentContext() {
        // Only the first call builds the wrapper and reads the getContext fix flag from the host
        // context.
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked under componentLock, with volatile publishing the manager, so racing
        // threads create just one.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Context getContext() {
        // When detached, super.getContext() is null and null is returned, unless the fix was found
        // disabled when the wrapper was built.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        this.ensureComponentContext();
        return this.componentContext;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Passes on the first attach, and on a later one only if the held wrapper belongs to the
        // same activity.
        Preconditions.checkState(
                this.componentContext == null || FragmentComponentManager.findActivity(this.componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureComponentContext();
        inject();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.ensureComponentContext();
        inject();
    }

    private void inject() {
        if (!this.injected) {
            // Set before injecting, so the other onAttach overload finds it true and skips.
            this.injected = true;
            ((ServersFragment_GeneratedInjector) generatedComponent()).injectServersFragment(this);
        }
    }
}
