/*
 * Robolectric tests of four ad adapters (feed, banner, splash and interstitial) driven as the ad
 * mediation drives them: each loadAd gets an activity, an AdSlotParams, a load listener and an
 * event callback. The listener records every report in heard as text, so each test checks the
 * whole order of outcomes with one string comparison. The ad SDK under the adapters returns no ad
 * here, so loads end in failures. The splash test then hands the adapter an ad directly, to check
 * that show puts it on screen once.
 */
package com.jd.ad.sdk.adapter;

import android.app.Activity;

import com.jd.ad.sdk.base.error.AdError;
import com.jd.ad.sdk.core.event.CustomAdEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import jadlib.internal.ad.core.event.AdEventBase;
import jadlib.internal.ad.core.event.callback.AdEventCallback;
import jadlib.internal.ad.core.load.AdLoadListener;
import jadlib.internal.ad.core.model.AdLoadResult;
import jadlib.internal.ad.core.model.AdSlotParams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JD's mediation asks the TT adapters for ads; the TT SDK stand-in has none. */
@RunWith(RobolectricTestRunner.class)
public class TTAdaptersTest {

    /** What the mediation hears from an adapter: "failed PID MESSAGE" or "loaded PID". */
    private final List<String> heard = new ArrayList<>();

    /**
     * Turns each load report into one line of heard; a success keeps only the placement, not the
     * callback or event.
     */
    private final AdLoadListener mediation = new AdLoadListener() {
        @Override
        public void onLoadSuccess(AdEventCallback callback, String placementId, AdEventBase event) {
            heard.add("loaded " + placementId);
        }

        @Override
        public void onLoadFailed(AdEventCallback callback, String placementId, String message) {
            heard.add("failed " + placementId + " " + message);
        }
    };

    /**
     * The adapters need an event callback, but nothing is checked through it, so every method is
     * empty.
     */
    private final AdEventCallback events = new AdEventCallback() {
        public void onAdClicked(String placementId) { }
        public void onAdClosed(String placementId) { }
        public void onAdExposure(String placementId) { }
        public void onAdLoadFailed(String placementId, AdError error) { }
        public void onAdLoadSuccess(String placementId, AdLoadResult result) { }
        public void onAdRenderFailed(String placementId, AdError error) { }
        public void onAdRenderSuccess(String placementId, Object ad, CustomAdEvent event) { }
    };

    /** The feed adapter asks the TT SDK for its placement's ad and reports no fill; nothing is shown. */
    @Test
    public void feedReportsNoFill() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TTFeed feed = new TTFeed();
        feed.loadAd(activity, new AdSlotParams("tt-app", "feed-1", "tt-feed-1", 320, 100), mediation, events);
        // The failure names the mediation's placement id (feed-1), not the SDK's (tt-feed-1), and
        // no success follows it.
        assertEquals("[failed feed-1 no ad for feed-1]", heard.toString());
        android.widget.RelativeLayout container = new android.widget.RelativeLayout(activity);
        feed.show(activity, container);
        assertEquals(0, container.getChildCount());
    }

    /** A banner slot without a placement, or on a closed screen, fails before the SDK is asked. */
    @Test
    public void bannerFailsWithoutPlacementOrScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty placement id fails at once, and the failure line then holds two spaces, with
        // the empty id between "failed" and the message.
        new TTBanner().loadAd(activity, new AdSlotParams("tt-app", "", "tt-banner-1", 320, 50), mediation, events);
        // After finish the activity reference is still there, yet the next load reports the
        // activity as empty, before the SDK is asked.
        activity.finish();
        new TTBanner().loadAd(activity, new AdSlotParams("tt-app", "banner-1", "tt-banner-1", 320, 50), mediation, events);
        assertEquals("[failed  TT PlacementId is empty, failed banner-1 TT activity is empty]", heard.toString());
    }

    /** The splash and interstitial adapters: the TT SDK has no fill; an ad the SDK does give the splash is shown once. */
    @Test
    public void splashAndInterstitialReportNoFill() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TTSplash splash = new TTSplash();
        splash.loadAd(activity, new AdSlotParams("tt-app", "splash-1", "tt-splash-1", 0, 0), mediation, events);
        new TTInterstitial().loadAd(activity, new AdSlotParams("tt-app", "inter-1", "tt-inter-1", 300, 250), mediation, events);
        // Running the main looper's queue delivers both failures; the interstitial's arrives first
        // even though the splash asked first.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[failed inter-1 no ad for inter-1, failed splash-1 no ad for splash-1]", heard.toString());

        android.view.View adView = new android.view.View(activity);
        // Calling the SDK's load callback directly with a minimal TTSplashAd makes the adapter
        // report a success after its failure, as the third line of heard.
        splash.onSplashAdLoad(new com.bytedance.sdk.openadsdk.TTSplashAd() {
            public android.view.View getSplashView() { return adView; }
            public void setSplashInteractionListener(AdInteractionListener listener) { }
        });
        assertTrue(splash.isReady());
        android.widget.FrameLayout container = new android.widget.FrameLayout(activity);
        splash.show(activity, container);
        assertEquals(adView, container.getChildAt(0));
        // One show uses up the ad, so isReady turns false.
        assertFalse(splash.isReady());
        assertEquals("loaded splash-1", heard.get(2));
    }
}
