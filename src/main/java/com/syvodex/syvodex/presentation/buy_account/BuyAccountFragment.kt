/*
 * Shows a buy prompt whose button dismisses the fragment and then opens a shop page through an
 * ACTION_VIEW intent. The other lifecycle hooks of the Hilt-generated base are left empty.
 */
package com.syvodex.syvodex.presentation.buy_account

import android.content.Intent
import android.net.Uri
import com.syvodex.syvodex.data.local.entity.AuthEntity
import com.syvodex.syvodex.databinding.FragmentBuyAccountBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

@AndroidEntryPoint
class BuyAccountFragment : Hilt_BuyAccountFragment<BuyAccountViewModel, FragmentBuyAccountBinding>(
    FragmentBuyAccountBinding::inflate) {


    override fun init() {
        binding.buy.setOnClickListener {
            dismiss()
            openCosts()
        }
    }

    private fun openCosts() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/"))
        startActivity(intent)
    }

    override fun directionConfig() {

    }

    override fun destroy() {

    }

    override fun networkCollect() {
    }

    override suspend fun fetchDataFromDatabase(): Flow<List<AuthEntity>> {
        // flowOf() with no arguments completes without emitting, so collectors receive no
        // AuthEntity lists.
        return flowOf()
    }
}
