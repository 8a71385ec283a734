/*
 * Lists the tunnel protocols and maps a case-insensitive type string to one, treating anything
 * other than udp or tcp as WireGuard.
 */
package com.syvodex.syvodex.presentation.connection

enum class VpnProtocol {
    WIREGUARD, OPENVPN_UDP, OPENVPN_TCP;

    fun isOpenVpn(): Boolean = this == OPENVPN_UDP || this == OPENVPN_TCP

    companion object {
        fun fromString(type: String): VpnProtocol = when (type.lowercase()) {
            "udp" -> OPENVPN_UDP
            "tcp" -> OPENVPN_TCP
            else  -> WIREGUARD
        }
    }
}
