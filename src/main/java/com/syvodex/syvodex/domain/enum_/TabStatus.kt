/*
 * Maps tab positions 0 and 1 to tab values; fromPosition returns null for any other position.
 */
package com.syvodex.syvodex.domain.enum_

enum class TabStatus(val position: Int) {
    INSTALLED_GAMES(0),

    EXPLORE_GAMES(1);

    companion object {
        fun fromPosition(position: Int): TabStatus? {
            return TabStatus.entries.firstOrNull {
                it.position == position
            }
        }
    }
}
