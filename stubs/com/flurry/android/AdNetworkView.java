// Stand-in for the Flurry ad SDK's AdNetworkView, the base of the ad network adapters; not the
// real SDK. Only the members that the adapters call; each report is logged.
package com.flurry.android;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.Map;

public abstract class AdNetworkView extends FrameLayout {

    static String sAdNetworkApiKey;

    final AdCreative fAdCreative;

    AdNetworkView(Context context, AdNetworkConfig adNetworkConfig, AdNetworkHost adNetworkHost, AdCreative adCreative) {
        super(context);
        fAdCreative = adCreative;
    }

    public abstract void initLayout(Context context);

    void onAdFilled(Map<String, String> params) {
        Log.i("AdNetworkView", "onAdFilled");
    }

    void onAdShown(Map<String, String> params) {
        Log.i("AdNetworkView", "onAdShown");
    }

    void onAdUnFilled(Map<String, String> params) {
        Log.i("AdNetworkView", "onAdUnFilled");
    }

    void onAdClosed(Map<String, String> params) {
        Log.i("AdNetworkView", "onAdClosed");
    }
}
