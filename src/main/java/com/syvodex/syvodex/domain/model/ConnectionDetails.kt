/*
 * Groups game and server fields; only the package list and server id are non-null.
 */
package com.syvodex.syvodex.domain.model

import com.syvodex.syvodex.data.remote.dto.response.PackageName

data class ConnectionDetails(
    val gameName: String?,
    val gameProfile: String?,
    val serverName: String?,
    val serverIcon: String?,
    val gamePackageName: List<PackageName>,
    val serverId: Int
)
