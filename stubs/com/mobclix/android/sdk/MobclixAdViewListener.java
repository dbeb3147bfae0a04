// Stand-in for the Mobclix SDK's banner listener; not the real SDK.
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {

    void onSuccessfulLoad(MobclixAdView adView);

    void onFailedLoad(MobclixAdView adView);
}
