// Stand-in for the Mobclix SDK's 300x250 rectangle; not the real SDK.
package com.mobclix.android.sdk;

import android.app.Activity;

public class MobclixIABRectangleMAdView extends MobclixAdView {

    public MobclixIABRectangleMAdView(Activity activity) {
        super(activity);
    }
}
