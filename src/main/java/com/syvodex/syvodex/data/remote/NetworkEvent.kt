/*
 * Three stateless outcomes of a network operation: success, loading or failure.
 */
package com.syvodex.syvodex.data.remote

sealed class NetworkEvent {
    object Success : NetworkEvent()
    object Loading : NetworkEvent()
    object Failure : NetworkEvent()
}
