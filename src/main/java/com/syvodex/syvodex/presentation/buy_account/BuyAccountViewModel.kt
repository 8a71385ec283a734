/*
 * Empty ViewModel that serves as the buy-account fragment's ViewModel type argument.
 */
package com.syvodex.syvodex.presentation.buy_account

import androidx.lifecycle.ViewModel

class BuyAccountViewModel : ViewModel()
