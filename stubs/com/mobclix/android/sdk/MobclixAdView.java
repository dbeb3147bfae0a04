// Stand-in for the Mobclix SDK's banner view; not the real SDK. No ad server exists here, so once
// the banner is attached to a window it tells its listeners that the load failed.
package com.mobclix.android.sdk;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MobclixAdView extends View {

    private final List<MobclixAdViewListener> listeners = new ArrayList<MobclixAdViewListener>();
    private long refreshTime;

    MobclixAdView(Activity activity) {
        super(activity);
    }

    public void addMobclixAdViewListener(MobclixAdViewListener listener) {
        listeners.add(listener);
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (MobclixAdViewListener listener : listeners) {
            listener.onFailedLoad(this);
        }
    }
}
