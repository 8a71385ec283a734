/*
 * Flattens a Base64-encoded wg-quick text into a TunnelModel using the WireGuard library's Config
 * parser. It keeps the interface's first address and only the first peer. The caller gets plain
 * strings and nullable numbers instead of the library's types.
 */
package com.syvodex.tunnel

import android.util.Base64
import com.wireguard.config.Config
import java.io.StringReader

/** The fields of one WireGuard tunnel, as ConnectionManager builds its config from them. */
data class TunnelModel(
    val ip: String,
    val privateKey: String,
    val dns: String?,
    val mtu: Int?,
    val publicKey: String,
    val allowedIPs: List<String>,
    val endpoint: String,
    val persistentKeepalive: Int?
)

object DataSource {
    /**
     * Reads a server config: Base64 of a wg-quick text with one [Interface] and its first [Peer].
     * Throws when the text is not such a config.
     */
    fun getTunnelModel(encodedConfig: String): TunnelModel {
        // Base64.DEFAULT tolerates line breaks. Input that is not Base64 throws
        // IllegalArgumentException before any parsing starts.
        val text = Base64.decode(encodedConfig, Base64.DEFAULT).toString(Charsets.UTF_8)
        val config = Config.parse(StringReader(text).buffered())
        val iface = config.getInterface()
        // Throws NoSuchElementException when the config has no peer; any later peers are dropped.
        val peer = config.peers.first()
        // Keys go back to Base64 text. dns is an empty string, not null, when no DNS is listed.
        // endpoint.get() throws when the peer has no Endpoint line.
        return TunnelModel(
            ip = iface.addresses.first().toString(),
            privateKey = iface.keyPair.privateKey.toBase64(),
            dns = iface.dnsServers.joinToString(",") { it.hostAddress.orEmpty() },
            mtu = iface.mtu.orElse(null),
            publicKey = peer.publicKey.toBase64(),
            allowedIPs = peer.allowedIps.map { it.toString() },
            endpoint = peer.endpoint.get().toString(),
            persistentKeepalive = peer.persistentKeepalive.orElse(null)
        )
    }
}
