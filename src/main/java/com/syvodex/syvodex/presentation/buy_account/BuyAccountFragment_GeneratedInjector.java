/*
 * Declares the hook through which the Hilt component injects a BuyAccountFragment's fields.
 */
package com.syvodex.syvodex.presentation.buy_account;

public interface BuyAccountFragment_GeneratedInjector {
  void injectBuyAccountFragment(BuyAccountFragment buyAccountFragment);
}
