/*
 * Forwards a Mobclix banner's load result to the adapter: success reports filled then shown,
 * failure reports unfilled, always with null parameters.
 */
package com.flurry.android;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;

/**
 * Mobclix ad listener for banner ad.
 */
final class MobclixBannerListener implements MobclixAdViewListener {

    private MobclixAdapter adapter;

    MobclixBannerListener(MobclixAdapter mobclixAdapter) {
        adapter = mobclixAdapter;
    }

    public final void onSuccessfulLoad(MobclixAdView adView) {
        // The adView argument is ignored, so every report goes to the one adapter given at
        // construction.
        adapter.onAdFilled(null);
        adapter.onAdShown(null);
    }

    public final void onFailedLoad(MobclixAdView adView) {
        adapter.onAdUnFilled(null);
    }
}
