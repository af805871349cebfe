// Stand-in for com.tnkfactory.ad.reward.AdLayout (Tnk ad SDK, not served here): only the
// completion listener the app's RewardAdView copy holds.
package com.tnkfactory.ad.reward;

public class AdLayout {
    private AdLayout() {
    }

    public interface OnCompleteListener {
        void onComplete();
    }
}
