/*
 * Forwards Jumptap interstitial events to the adapter: a new ad counts as filled and then shown,
 * no ad found as unfilled, and dismissal as closed. Errors and focus changes are ignored, and each
 * forwarded call passes null.
 */
package com.flurry.android;

import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdViewListener;

/**
 * Jumptap ad listener for interstitial ad.
 *
 */
final class JumptapInterstitialListener implements JtAdViewListener {

    private JumptapAdapter adapter;

    JumptapInterstitialListener(JumptapAdapter jumptapAdapter) {
        adapter = jumptapAdapter;
    }

    public final void onAdError(JtAdView adView, int widgetId, int errorCode) {
        // no op for jumptap ad sdk
    }

    public final void onFocusChange(JtAdView adView, int widgetId, boolean hasFocus) {
        // no op for jumptap ad sdk
    }

    public final void onInterstitialDismissed(JtAdView adView, int widgetId) {
        adapter.onAdClosed(null);
    }

    /**
     * Filled is reported before shown.
     */
    public final void onNewAd(JtAdView adView, int widgetId, String response) {
        adapter.onAdFilled(null);
        adapter.onAdShown(null);
    }

    public final void onNoAdFound(JtAdView adView, int widgetId) {
        adapter.onAdUnFilled(null);
    }
}
