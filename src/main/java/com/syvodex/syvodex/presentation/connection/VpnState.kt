/*
 * A closed set of VPN states, so a when over VpnState needs no else branch; only Error carries
 * data.
 */
package com.syvodex.syvodex.presentation.connection

sealed class VpnState {
    object Idle : VpnState()
    object Connecting : VpnState()
    object Connected : VpnState()
    object Disconnecting : VpnState()
    object Disconnected : VpnState()
    object Reconnecting : VpnState()
    data class Error(val message: String) : VpnState()
}
