package com.flurry.android;

import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdViewListener;

/**
 * Jumptap ad listener for banner ad.
 */
final class JumptapBannerListener implements JtAdViewListener {

    private JumptapAdapter adapter;

    JumptapBannerListener(JumptapAdapter jumptapAdapter) {
        adapter = jumptapAdapter;
    }

    public final void onAdError(JtAdView adView, int widgetId, int errorCode) {
        // no op for jumptap ad sdk
    }

    public final void onFocusChange(JtAdView adView, int widgetId, boolean hasFocus) {
        // no op for jumptap ad sdk
    }

    public final void onInterstitialDismissed(JtAdView adView, int widgetId) {
        // A dismissal is forwarded as a close, the same as in the interstitial listener.
        adapter.onAdClosed(null);
    }

    public final void onNewAd(JtAdView adView, int widgetId, String response) {
        // Each new ad is reported as filled and then as shown, in that order.
        adapter.onAdFilled(null);
        adapter.onAdShown(null);
    }

    public final void onNoAdFound(JtAdView adView, int widgetId) {
        adapter.onAdUnFilled(null);
    }
}
