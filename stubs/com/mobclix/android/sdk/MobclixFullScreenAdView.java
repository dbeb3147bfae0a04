// Stand-in for the Mobclix SDK's full-screen ad; not the real SDK. No ad server exists here, so a
// request tells its listeners that the load failed.
package com.mobclix.android.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class MobclixFullScreenAdView {

    private final List<MobclixFullScreenAdViewListener> listeners = new ArrayList<MobclixFullScreenAdViewListener>();

    public MobclixFullScreenAdView(Activity activity) {
    }

    public void addMobclixAdViewListener(MobclixFullScreenAdViewListener listener) {
        listeners.add(listener);
    }

    public void requestAndDisplayAd() {
        for (MobclixFullScreenAdViewListener listener : listeners) {
            listener.onFailedLoad(this);
        }
    }
}
