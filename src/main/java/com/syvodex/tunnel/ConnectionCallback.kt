/*
 * The three outcomes a connection reports: up, down, or failed with a message.
 */
package com.syvodex.tunnel

/** What ConnectionManager reports back on the main thread. */
interface ConnectionCallback {
    fun onConnected()

    fun onDisconnected()

    fun onConnectionError(message: String)
}
