/*
 * Gives the settings screen its rows as one list, built when the ViewModel is created and kept
 * across configuration changes. Each entry pairs a drawable, a title and a colour resource. The
 * AuthDao comes from Hilt's graph.
 */
package com.syvodex.syvodex.presentation.setting

import androidx.lifecycle.ViewModel
import com.syvodex.syvodex.R
import com.syvodex.syvodex.data.local.dao.AuthDao
import com.syvodex.syvodex.domain.model.SettingDto
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class SettingViewModel @Inject constructor(
    private val authDao: AuthDao
) : ViewModel() {

    /** One item a screen that the settings open, in the order SettingFragment acts on them. */
    val items = listOf(
        SettingDto(R.drawable.ic_profile, "Profile", R.color.textColor),
        SettingDto(R.drawable.ic_buy_account, "Buy account", R.color.green),
    )
}
