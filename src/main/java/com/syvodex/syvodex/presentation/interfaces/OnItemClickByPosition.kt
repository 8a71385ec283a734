/*
 * Callback through which a list adapter hands a tapped row's position to its screen.
 */
package com.syvodex.syvodex.presentation.interfaces

interface OnItemClickByPosition {
    fun onItemClick(position: Int)
}
