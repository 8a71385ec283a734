/*
 * Checks Build.MANUFACTURER against one maker name, ignoring letter case.
 */
package com.syvodex.syvodex.utils

import android.os.Build

object PowerManagementHelper {
    fun isXiaomi(): Boolean = Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)
}
