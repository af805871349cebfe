// Stand-in for com.android.billingclient.api.Purchase (Google Play Billing 4, not served here).
// Keeps only the store's JSON and signature (strings, so Gson can store and restore it, as
// AppPreferences does) and reads the fields from the JSON.
package com.android.billingclient.api;

import androidx.annotation.NonNull;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no equals or hashCode, so two purchases with the same JSON and signature are not equal here,
 * unlike the library, which compares those strings.
 */
public class Purchase {
    private final String originalJson;
    private final String signature;

    public Purchase(@NonNull String jsonPurchaseInfo, @NonNull String signature) throws JSONException {
        new JSONObject(jsonPurchaseInfo);
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
    }

    private JSONObject json() {
        try {
            return new JSONObject(originalJson);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    @NonNull
    public String getOriginalJson() {
        return originalJson;
    }

    @NonNull
    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return json().optString("orderId");
    }

    @NonNull
    public String getPackageName() {
        return json().optString("packageName");
    }

    @NonNull
    public ArrayList<String> getSkus() {
        JSONObject json = json();
        ArrayList<String> skus = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                skus.add(ids.optString(i));
            }
        } else if (json.has("productId")) {
            skus.add(json.optString("productId"));
        }
        return skus;
    }

    public long getPurchaseTime() {
        return json().optLong("purchaseTime");
    }

    @NonNull
    public String getPurchaseToken() {
        JSONObject json = json();
        return json.optString("token", json.optString("purchaseToken"));
    }
}
