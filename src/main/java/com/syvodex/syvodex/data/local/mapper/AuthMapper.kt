/*
 * Maps auth data from the remote login response to the stored entity, and from the entity to the
 * domain model.
 */
package com.syvodex.syvodex.data.local.mapper

import com.syvodex.syvodex.data.local.entity.AuthEntity
import com.syvodex.syvodex.data.remote.dto.response.Auth
import com.syvodex.syvodex.domain.model.AuthDto

/**
 * Throws if token is null, and the type is always set to bearer.
 */
fun Auth.toAuthEntity(): AuthEntity {
    return AuthEntity(
        token = token!!,
        type = "bearer"
    )
}

fun AuthEntity.toAuthDto(): AuthDto {
    return AuthDto(
        token = token,
        type = type
    )
}
