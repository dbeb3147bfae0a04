// Stand-in for the Mobclix SDK's full-screen ad listener; not the real SDK.
package com.mobclix.android.sdk;

public interface MobclixFullScreenAdViewListener {

    void onFinishLoad(MobclixFullScreenAdView adView);

    void onFailedLoad(MobclixFullScreenAdView adView);

    void onDismissAd(MobclixFullScreenAdView adView);
}
