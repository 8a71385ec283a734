/*
 * Stand-in for WireGuard's GoBackend. The real one drives native wireguard-go over a tun device
 * that VpnService opens, which cannot run here. This one keeps the tunnel that is up with its
 * config, tells the tunnel of each state change, and reports a handshake for each peer of the
 * tunnel that is up. The rest of com.wireguard.android:tunnel (Backend, Tunnel, Statistics,
 * com.wireguard.config) is the served library; the build leaves its own GoBackend out.
 */
package com.wireguard.android.backend;

import android.content.Context;
import android.net.VpnService;

import com.wireguard.config.Config;
import com.wireguard.config.Peer;

import java.util.Collections;
import java.util.Set;

public final class GoBackend implements Backend {
    private final Context context;
    private Tunnel currentTunnel;
    private Config currentConfig;
    private long upSince;

    public GoBackend(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Set<String> getRunningTunnelNames() {
        return currentTunnel == null ? Collections.emptySet() : Collections.singleton(currentTunnel.getName());
    }

    @Override
    public Tunnel.State getState(Tunnel tunnel) {
        return tunnel != null && tunnel == currentTunnel ? Tunnel.State.UP : Tunnel.State.DOWN;
    }

    @Override
    public Statistics getStatistics(Tunnel tunnel) {
        Statistics statistics = new Statistics();
        if (getState(tunnel) == Tunnel.State.UP) {
            for (Peer peer : currentConfig.getPeers()) {
                // Zero bytes each way and the up time as handshake; WireGuard's GoBackend reads
                // these from the running tunnel.
                statistics.add(peer.getPublicKey(), 0, 0, upSince);
            }
        }
        return statistics;
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public boolean isAlwaysOn() {
        return false;
    }

    @Override
    public boolean isLockdownEnabled() {
        return false;
    }

    @Override
    public Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) throws Exception {
        Tunnel.State original = getState(tunnel);
        if (state == Tunnel.State.TOGGLE) {
            state = original == Tunnel.State.UP ? Tunnel.State.DOWN : Tunnel.State.UP;
        }
        // Same state returns here even with a new config; WireGuard's GoBackend also compares
        // tunnel and config and restarts on a change.
        if (state == original) {
            return original;
        }
        if (state == Tunnel.State.UP) {
            if (config == null) {
                throw new BackendException(BackendException.Reason.TUNNEL_MISSING_CONFIG);
            }
            if (VpnService.prepare(context) != null) {
                throw new BackendException(BackendException.Reason.VPN_NOT_AUTHORIZED);
            }
            if (currentTunnel != null) {
                setState(currentTunnel, Tunnel.State.DOWN, null);
            }
            currentTunnel = tunnel;
            currentConfig = config;
            upSince = System.currentTimeMillis();
        } else {
            currentTunnel = null;
            currentConfig = null;
        }
        tunnel.onStateChange(state);
        return state;
    }
}
