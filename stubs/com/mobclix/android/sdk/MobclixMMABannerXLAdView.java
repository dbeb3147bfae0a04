// Stand-in for the Mobclix SDK's 320x50 banner; not the real SDK.
package com.mobclix.android.sdk;

import android.app.Activity;

public class MobclixMMABannerXLAdView extends MobclixAdView {

    public MobclixMMABannerXLAdView(Activity activity) {
        super(activity);
    }
}
