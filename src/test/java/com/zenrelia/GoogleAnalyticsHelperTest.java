/*
 * Drives GoogleAnalyticsHelper through the static UnityPlayer.currentActivity and judges it only
 * by Robolectric's captured log. hits() gathers the GAv4 delivery-request lines, and the one test
 * sends hits both before and after a successful initialize. Hits are logged some time after they
 * are sent, so the test polls the log before it asserts.
 */
package com.zenrelia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.analytics.ExceptionReporter;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// GA logs each hit it is asked to deliver under GAv4; the tracker is static, so one test covers it.
@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticsHelperTest {
    private static String hits() {
        StringBuilder hits = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            // Only delivery-request lines count, so other GAv4 messages that quote a label or
            // screen name cannot satisfy or break the checks.
            if (item.msg.startsWith("Hit delivery requested")) {
                hits.append(item.msg).append('\n');
            }
        }
        return hits.toString();
    }

    @Test
    public void hitsReachGoogleAnalyticsOnlyAfterInitialize() throws InterruptedException {
        ShadowLog.setLoggable("GAv4", Log.VERBOSE);
        // The first initialize runs with no activity, and the event sent right after it is
        // expected never to be delivered.
        UnityPlayer.currentActivity = null;
        GoogleAnalyticsHelper.initialize("UA-12345-1");
        GoogleAnalyticsHelper.sendEvent("early", "dropped", "before", 1);
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // An activity alone is not enough: this view is sent before initialize is called again,
        // and it is also expected to be dropped.
        GoogleAnalyticsHelper.sendView("DroppedScreen");
        GoogleAnalyticsHelper.initialize("UA-12345-1");
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionReporter);
        GoogleAnalyticsHelper.sendEvent("level", "complete", "forest", 7);
        GoogleAnalyticsHelper.sendView("MainMenu");
        GoogleAnalyticsHelper.sendPurchase("order-9", "gems_100", "100 Gems", "currency", 1.99);
        // Each fragment must appear verbatim in a logged hit, so parameter order and the ", "
        // separators have to match the log's text exactly.
        String[] expected = {"t=event", "ea=complete, ec=level, el=forest, ev=7", "cd=MainMenu", "t=screenview",
                "cu=EUR, pr1ca=currency, pr1id=gems_100, pr1nm=100 Gems, pr1pr=1.99", "t=transaction", "ti=order-9",
                "tr=1.99"};
        // ti=order-9 belongs to the purchase, the last hit sent, so the loop waits up to 20 000 ms
        // for it and then lets the asserts report whatever arrived.
        long deadline = System.currentTimeMillis() + 20000;
        while (!hits().contains("ti=order-9") && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        String hits = hits();
        for (String value : expected) {
            assertTrue(value + " in " + hits, hits.contains(value));
        }
        assertFalse(hits, hits.contains("early") || hits.contains("DroppedScreen"));
    }
}
