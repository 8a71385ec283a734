/*
 * Supplies a backend Tunnel with a fixed name, unmetered, with no IPv4 preference, ignoring state
 * changes.
 */
package com.syvodex.tunnel

import org.amnezia.awg.backend.Tunnel

class AwgTunnel : Tunnel {

    override fun getName(): String = "awgpreconf"

    override fun isIpv4ResolutionPreferred(): Boolean = false

    override fun isMetered(): Boolean = false

    override fun onStateChange(newState: Tunnel.State) {
    }
}
