// Stand-in for the Jumptap SDK's interstitial; not the real SDK. No ad server exists here, so
// showing it as a popup tells its listener that no ad was found.
package com.jumptap.adtag;

import android.app.Activity;

import com.jumptap.adtag.utils.JtException;

public class JtAdInterstitial extends JtAdView {

    public JtAdInterstitial(Activity activity, JtAdWidgetSettings settings) throws JtException {
        super(activity, settings);
    }

    public void showAsPopup() {
        if (listener != null) {
            listener.onNoAdFound(this, getId());
        }
    }
}
