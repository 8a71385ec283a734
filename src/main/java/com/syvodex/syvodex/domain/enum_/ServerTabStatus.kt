/*
 * Maps tab positions to three statuses; fromPosition returns PULSE_BOLT for unmatched positions,
 * such as 5.
 */
package com.syvodex.syvodex.domain.enum_

enum class ServerTabStatus(val position: Int) {
    PULSE_BOLT(0),
    STEADY_FLOW(1),
    QUICK_BURST(2);

    companion object {
        fun fromPosition(position: Int): ServerTabStatus {
            return entries.firstOrNull {
                it.position == position
            } ?: PULSE_BOLT
        }
    }
}
