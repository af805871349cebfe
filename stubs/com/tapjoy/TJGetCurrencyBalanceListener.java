// Stand-in for com.tapjoy.TJGetCurrencyBalanceListener (Tapjoy SDK, not served here).
package com.tapjoy;

public interface TJGetCurrencyBalanceListener {
    void onGetCurrencyBalanceResponse(String currencyName, int balance);

    void onGetCurrencyBalanceResponseFailure(String error);
}
