package com.flurry.android;

import com.mobclix.android.sdk.MobclixFullScreenAdView;
import com.mobclix.android.sdk.MobclixFullScreenAdViewListener;

/**
 * Mobclix ad listener for full-screen ad.
 */
final class MobclixFullScreenListener implements MobclixFullScreenAdViewListener {

    private MobclixAdapter adapter;

    MobclixFullScreenListener(MobclixAdapter mobclixAdapter) {
        adapter = mobclixAdapter;
    }

    /**
     * Each new ad is reported as filled and then as shown, in that order.
     */
    public final void onFinishLoad(MobclixFullScreenAdView adView) {
        adapter.onAdFilled(null);
        adapter.onAdShown(null);
    }

    public final void onFailedLoad(MobclixFullScreenAdView adView) {
        adapter.onAdUnFilled(null);
    }

    /**
     * Dismissing the full-screen ad is reported to the adapter as the ad closing.
     */
    public final void onDismissAd(MobclixFullScreenAdView adView) {
        adapter.onAdClosed(null);
    }
}
