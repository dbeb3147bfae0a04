// Stand-in for the Jumptap SDK's banner view; not the real SDK. No ad server exists here, so once
// the banner is attached to a window it tells its listener that no ad was found.
package com.jumptap.adtag;

import android.app.Activity;
import android.view.View;

import com.jumptap.adtag.utils.JtException;

public class JtAdView extends View {

    JtAdViewListener listener;

    public JtAdView(Activity activity, JtAdWidgetSettings settings) throws JtException {
        super(activity);
    }

    public void setAdViewListener(JtAdViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onNoAdFound(this, getId());
        }
    }
}
