// Stand-in for com.tapjoy.TJSpendCurrencyListener (Tapjoy SDK, not served here).
package com.tapjoy;

public interface TJSpendCurrencyListener {
    void onSpendCurrencyResponse(String currencyName, int balance);

    void onSpendCurrencyResponseFailure(String error);
}
