/*
 * Checks which child view each ad adapter builds for a given creative format and size, and which
 * events it reports. Each adapter is laid out and then added to the activity's content view.
 * Attaching it to the window makes any child ad view report at once that no ad came. The reports
 * are logged under the tag "AdNetworkView", and reports() reads them back in call order. Listener
 * callbacks are also called directly, to check how loads and dismissals are reported.
 */
package com.flurry.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.jumptap.adtag.JtAdView;
import com.mobclix.android.sdk.MobclixIABRectangleMAdView;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.workaholic.qamra.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The ad adapters, created and laid out as the Flurry SDK does.
 */
@RunWith(RobolectricTestRunner.class)
public class AdAdaptersTest
{
	private MainActivity activity;

	@Before
	public void start()
	{
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static List<String> reports()
	{
		List<String> reports = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdNetworkView"))
			reports.add(item.msg);
		// Clearing the log means each assertion sees only the reports made since the previous
		// call.
		ShadowLog.clear();
		return reports;
	}

	private AdNetworkView show(AdNetworkView adapter)
	{
		// Layout runs before addView, so any child ad view is in place when attaching the adapter
		// to the window fires its onAttachedToWindow.
		adapter.initLayout(activity);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(adapter);
		return adapter;
	}

	private static List<String> list(String... reports)
	{
		return Arrays.asList(reports);
	}

	@Test
	public void jumptapShowsABannerOrAPopupAndReportsItsEvents()
	{
		AdNetworkView banner = show(new JumptapAdapter(activity, new AdNetworkConfig(), new AdNetworkHost(), new AdCreative("banner", 320, 50)));
		// Building and laying out the adapter sets the static key, so this value is the last one
		// written by any adapter.
		assertEquals("placeholder-jumptap-publisher", AdNetworkView.sAdNetworkApiKey);
		assertEquals(1, banner.getChildCount());
		assertTrue(banner.getChildAt(0) instanceof JtAdView);
		assertEquals(list("onAdUnFilled"), reports());

		// A takeover creative gets no child view; its popup reports unfilled while show() runs.
		JumptapAdapter takeover = new JumptapAdapter(activity, new AdNetworkConfig(), new AdNetworkHost(), new AdCreative("takeover", 320, 480));
		show(takeover);
		assertEquals(0, takeover.getChildCount());
		assertEquals(list("onAdUnFilled"), reports());

		// These listener calls pass a null view and widget id 0, because the listener methods do
		// not use them. Each new ad should be reported as filled and then shown, and a dismissed
		// popup as closed.
		new JumptapBannerListener(takeover).onNewAd(null, 0, "");
		new JumptapInterstitialListener(takeover).onNewAd(null, 0, "");
		new JumptapInterstitialListener(takeover).onInterstitialDismissed(null, 0);
		assertEquals(list("onAdFilled", "onAdShown", "onAdFilled", "onAdShown", "onAdClosed"), reports());
	}

	@Test
	public void mobclixShowsABannerARectangleOrAFullScreenAdAndReportsItsEvents()
	{
		// A 320x50 creative expects the banner view class.
		AdNetworkView banner = show(new MobclixAdapter(activity, new AdNetworkConfig(), new AdNetworkHost(), new AdCreative("banner", 320, 50)));
		assertEquals("placeholder-mobclix-application", AdNetworkView.sAdNetworkApiKey);
		assertTrue(banner.getChildAt(0) instanceof MobclixMMABannerXLAdView);
		assertEquals(list("onAdUnFilled"), reports());

		// A 300x250 creative, with the same "banner" format, expects the rectangle view class
		// instead.
		AdNetworkView rectangle = show(new MobclixAdapter(activity, new AdNetworkConfig(), new AdNetworkHost(), new AdCreative("banner", 300, 250)));
		assertTrue(rectangle.getChildAt(0) instanceof MobclixIABRectangleMAdView);
		assertEquals(list("onAdUnFilled"), reports());

		// A creative narrower than both sizes gets no view and is reported unfilled.
		AdNetworkView narrow = show(new MobclixAdapter(activity, new AdNetworkConfig(), new AdNetworkHost(), new AdCreative("banner", 200, 50)));
		assertEquals(0, narrow.getChildCount());
		assertEquals(list("onAdUnFilled"), reports());

		MobclixAdapter takeover = new MobclixAdapter(activity, new AdNetworkConfig(), new AdNetworkHost(), new AdCreative("takeover", 320, 480));
		show(takeover);
		assertEquals(0, takeover.getChildCount());
		assertEquals(list("onAdUnFilled"), reports());

		// The list expected is the same as for the other adapter, so both adapters report their
		// events the same way.
		new MobclixBannerListener(takeover).onSuccessfulLoad(null);
		new MobclixFullScreenListener(takeover).onFinishLoad(null);
		new MobclixFullScreenListener(takeover).onDismissAd(null);
		assertEquals(list("onAdFilled", "onAdShown", "onAdFilled", "onAdShown", "onAdClosed"), reports());
	}
}
