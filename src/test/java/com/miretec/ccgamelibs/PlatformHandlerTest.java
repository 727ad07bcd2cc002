/*
 * Checks PlatformHandler's channel, store and ad calls after AppActivity starts. Ad behaviour is
 * read from log lines under the miretec-MiAd: tag, and rewards from Natives.calls. The
 * AdWorkerFactory on the test classpath makes a load ready at once and makes a ready show present,
 * play and dismiss in one call. All timing therefore comes from PlatformHandler's own delays,
 * advanced with idle. The tests pin two rules: interstitials are at least sixty seconds apart, and
 * a dismissed interstitial reloads one second later.
 */
package com.miretec.ccgamelibs;

import com.miretec.bubble.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static com.miretec.bubble.AppActivityTest.idle;
import static com.miretec.bubble.AppActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Natives.PlatformNatives.class})
public class PlatformHandlerTest {
    private static final String AD_TAG = "miretec-MiAd:";

    @Before
    public void start() {
        Natives.calls.clear();
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** Counts the ad helper's log lines with this text since the last call. */
    private static long adLogs(String text) {
        // Counts exact matches, then clears every log, not just this tag's, so the next count
        // starts from zero.
        long count = logs(AD_TAG).stream().filter(text::equals).count();
        ShadowLog.clear();
        return count;
    }

    @Test
    public void channelIsXiaomiWithoutAStore() {
        assertEquals("xiaomi", PlatformHandler.getChannelId());
        assertFalse(PlatformHandler.isShowStore());
        // With no store, a purchase by index reaches no native purchase callback.
        PlatformHandler.purchaseItemByIndex(1);
        assertTrue(Natives.calls.isEmpty());
    }

    @Test
    public void firstInterstitialShowLoadsAndALaterShowPresents() {
        // Clears start-up logs so the list below holds only this show's lines.
        ShadowLog.clear();
        assertTrue(PlatformHandler.showInterstitialByAdShowType(0));
        // The first show finds nothing loaded, so it loads an interstitial and returns true
        // without presenting it.
        assertEquals(Arrays.asList("showInterstitialAd", "initInterstitialAndLoad", "interstitial onAdLoaded"),
                logs(AD_TAG));

        idle(60);
        PlatformHandler.showInterstitialByAdShowType(0);
        assertEquals(1, adLogs("interstitial onAdPresent"));
    }

    @Test
    public void interstitialsKeepSixtySecondsApartAndReloadASecondAfterDismissal() {
        PlatformHandler.loadInterstitialByAdShowType(0);
        PlatformHandler.showInterstitialByAdShowType(0);
        // Within the first sixty seconds after start a ready interstitial is not presented.
        assertEquals(0, adLogs("interstitial onAdPresent"));

        idle(60);
        PlatformHandler.showInterstitialByAdShowType(0);
        // The worker presents and dismisses in the same call, so one dismissal means one
        // presentation.
        assertEquals(1, adLogs("interstitial onAdDismissed"));

        idle(1);
        // Dismissal schedules a reload one second later.
        assertEquals(1, adLogs("interstitial onAdLoaded"));
        idle(58);
        PlatformHandler.showInterstitialByAdShowType(0);
        // Worked timing: shown at 60 s, blocked at 60 + 1 + 58 = 119 s, presented at 120 s, so the
        // gap is measured from the previous show.
        assertEquals(0, adLogs("interstitial onAdPresent"));
        idle(1);
        PlatformHandler.showInterstitialByAdShowType(0);
        assertEquals(1, adLogs("interstitial onAdPresent"));
    }

    @Test
    public void failedRewardShowToastsAndACompletedVideoRewards() {
        PlatformHandler.showRewardAd();
        // Right after start the reward show fails, toasts the warning and reports no reward.
        assertEquals("观看广告失败，无法获取奖励，请稍后再试!", ShadowToast.getTextOfLatestToast());
        assertTrue(Natives.calls.isEmpty());

        ShadowToast.reset();
        idle(60);
        PlatformHandler.showRewardAd();
        assertNull(ShadowToast.getLatestToast());
        // After sixty seconds the show plays the video to the end, which reports exactly one
        // reward and shows no toast.
        assertEquals(Collections.singletonList("rewardAdSuccess"), Natives.calls);
    }
}
