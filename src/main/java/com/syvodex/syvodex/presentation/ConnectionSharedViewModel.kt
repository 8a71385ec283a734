/*
 * Holds the connection status and a VPN-permission signal for screens that share this ViewModel;
 * writers call the two methods, and readers observe the read-only LiveData views.
 */
package com.syvodex.syvodex.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.syvodex.syvodex.utils.SingleLiveEvent

class ConnectionSharedViewModel : ViewModel() {

    private val _isConnected = MutableLiveData<Boolean>()

    val isConnected: LiveData<Boolean>
        get() = _isConnected

    private val _vpnPermissionGranted = SingleLiveEvent<Unit>()

    val vpnPermissionGranted: LiveData<Unit>
        get() = _vpnPermissionGranted

    fun updateConnectionStatus(isConnected: Boolean) {
        // Assigning value must happen on the main thread; it replaces the last status, which new
        // observers receive.
        _isConnected.value = isConnected
    }

    fun notifyGranted() {
        _vpnPermissionGranted.call()
    }
}
