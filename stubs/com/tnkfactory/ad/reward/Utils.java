// Stand-in for com.tnkfactory.ad.reward.Utils (Tnk ad SDK, not served here): the string check the
// app's RewardAdView copy calls.
package com.tnkfactory.ad.reward;

public class Utils {
    private Utils() {
    }

    public static boolean isNull(String value) {
        return value == null || value.length() == 0;
    }
}
