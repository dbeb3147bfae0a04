/*
 * Reads a Mobclix application id from manifest meta-data at construction, then builds an ad view
 * in initLayout. The "takeover" format gets a full-screen view that requests and displays its own
 * ad. Other formats use the creative's width and height to pick one of two banner sizes, or report
 * unfilled when neither fits. A chosen banner gets a listener and is added as a child of this
 * view.
 */
package com.flurry.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixFullScreenAdView;
import com.mobclix.android.sdk.MobclixIABRectangleMAdView;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

/**
 * Adapter with Mobclix ad network SDK.
 * 
 */
final class MobclixAdapter extends AdNetworkView {

    MobclixAdapter(Context context, AdNetworkConfig adNetworkConfig, AdNetworkHost adNetworkHost, AdCreative adCreative) {
        super(context, adNetworkConfig, adNetworkHost, adCreative);

        // read the application id from the manifest meta-data
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) { /* no op */ }
        // The value is read under the manifest key com.mobclix.APPLICATION_ID; if the key is
        // absent, getString yields null.
        sAdNetworkApiKey = appInfo.metaData.getString("com.mobclix.APPLICATION_ID");

        setFocusable(true);
    }

    /**
     * Creates the Mobclix ad view matching the creative's format and size.
     */
    @Override
    public final void initLayout(Context context) {
        if (fAdCreative.getFormat().equals("takeover")) {
            // The context must be an Activity; any other context makes this cast throw.
            Activity activity = (Activity) context;
            final MobclixFullScreenAdView adNetworkView = new MobclixFullScreenAdView(activity);
            adNetworkView.addMobclixAdViewListener(new MobclixFullScreenListener(this));
            // The full-screen view is never added to this view; it shows itself once the listener
            // is attached.
            adNetworkView.requestAndDisplayAd();
        } else {
            int h = fAdCreative.getHeight();
            int w = fAdCreative.getWidth();
            MobclixAdView adNetworkView = null;
            
            Activity activity = (Activity) context;
            // The tests run in order, so a larger creative takes the first match. A 320x250
            // creative passes this test and gets the 320x50 banner, 300x250 fails it (300 < 320)
            // and gets the rectangle, and 300x50 fits neither.
            if ((w >= 320) && (h >= 50)) {
                // 320x50 
                adNetworkView = new MobclixMMABannerXLAdView(activity);
            } else if ((w >= 300) && (h >= 250)) {
                // 300x250, IAB Medium Rectangle
                adNetworkView = new MobclixIABRectangleMAdView(activity);
            } else {
                // No view for a creative that fits neither size.
                onAdUnFilled(null);
                return;
            }
            
            // The listener is attached before the view is added, so fill events from the new
            // banner reach this adapter.
            adNetworkView.addMobclixAdViewListener(new MobclixBannerListener(this));
            addView(adNetworkView);
            // never refresh
            adNetworkView.setRefreshTime(-1L);
        }
    }
}
