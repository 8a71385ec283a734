/*
 * Holds the WireGuard backend and one named tunnel in an eagerly created, process-wide instance.
 * Every caller of getInstance reads and replaces the same backend and sees the same tunnel state.
 */
package com.syvodex.tunnel

import com.wireguard.android.backend.Backend
import com.wireguard.android.backend.Tunnel

/** One backend and one tunnel for the whole process, whichever ConnectionManager drives them. */
class PersistentConnectionProperties private constructor() {
    /**
     * Null until something assigns a backend; the tests set it back to null to start without one.
     */
    var wgBackend: Backend? = null
    val wgTunnel = WgTunnel("syvodex")

    class WgTunnel(private val name: String) : Tunnel {
        var state: Tunnel.State = Tunnel.State.DOWN
            private set

        override fun getName(): String = name

        // The state starts DOWN and changes only through this callback, which the backend calls as
        // it moves the tunnel.
        override fun onStateChange(newState: Tunnel.State) {
            state = newState
        }
    }

    companion object {
        private val instance = PersistentConnectionProperties()

        @JvmStatic
        fun getInstance(): PersistentConnectionProperties = instance
    }
}
