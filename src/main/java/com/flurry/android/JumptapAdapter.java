/*
 * Reads a Jumptap publisher id from the app's manifest meta-data when constructed, then builds an
 * ad in initLayout according to the creative's format. The "takeover" format gets a full-screen
 * interstitial shown as a popup, and any other format gets a banner view added inside this view.
 * Both paths configure widget settings the same way and attach a listener that reports Jumptap
 * events back to this adapter as filled, shown, unfilled or closed.
 */
package com.flurry.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jumptap.adtag.JtAdInterstitial;
import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdWidgetSettings;
import com.jumptap.adtag.JtAdWidgetSettingsFactory;
import com.jumptap.adtag.utils.JtException;

/**
 * Adapter with Jumptap ad network SDK.
 */
final class JumptapAdapter extends AdNetworkView {

    JumptapAdapter(Context context, AdNetworkConfig adNetworkConfig, AdNetworkHost adNetworkHost, AdCreative adCreative) {
        super(context, adNetworkConfig, adNetworkHost, adCreative);

        // read the publisher id from the manifest meta-data
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) { /* no op */ }
        // initLayout passes this value to both branches as the publisher id; if the manifest lacks
        // the key, getString yields null and null is passed on.
        sAdNetworkApiKey = appInfo.metaData.getString("com.flurry.jumptap.PUBLISHER_ID");

        setFocusable(true);
    }

    /**
     * Creates the Jumptap interstitial or banner view matching the creative's format.
     */
    @Override
    public final void initLayout(Context context) {
        if (fAdCreative.getFormat().equals("takeover")) {
            // get ad instance
            final JtAdWidgetSettings widgetSettings = JtAdWidgetSettingsFactory.createWidgetSettings();
            widgetSettings.setPublisherId(sAdNetworkApiKey);
            // Same settings as the banner branch: refresh period 0 and no location sent.
            widgetSettings.setRefreshPeriod(0);
            widgetSettings.setShouldSendLocation(false);

            JtAdInterstitial adNetworkView = null;
            try
            {
                // The context must be an Activity; any other context makes this cast throw, and
                // that exception is not caught here.
                adNetworkView = new JtAdInterstitial((Activity) context, widgetSettings);
            } catch (JtException e) {
                // A failed construction means no ad exists, so report unfilled and return before a
                // listener is attached; no later callbacks arrive.
                onAdUnFilled(null);
                return;
            }
            adNetworkView.setAdViewListener(new JumptapInterstitialListener(this));
            // The listener is already attached, so events raised while the popup shows reach this
            // adapter.
            adNetworkView.showAsPopup();
        } else {
            final JtAdWidgetSettings widgetSettings = JtAdWidgetSettingsFactory.createWidgetSettings();
            widgetSettings.setPublisherId(sAdNetworkApiKey);
            widgetSettings.setRefreshPeriod(0);
            widgetSettings.setShouldSendLocation(false);

            JtAdView adNetworkView = null;
            try
            {
                adNetworkView = new JtAdView((Activity) context, widgetSettings);
            } catch (JtException e) {
                onAdUnFilled(null);
                return;
            }

            adNetworkView.setAdViewListener(new JumptapBannerListener(this));
            // Only the banner becomes a child of this view; the interstitial shows itself as a
            // popup.
            addView(adNetworkView);
        }
    }
}
