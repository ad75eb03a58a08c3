/*
 * Walks through the three plug-ins in turn on one Robolectric activity and prints what each
 * returns, asserting nothing. It sends a boot broadcast and queries the reboot state, adds and
 * removes a +1 button, then sends analytics hits. Setting ShadowLog.stream echoes every log line
 * to standard output, so the GAv4 hit messages also appear in the printed run.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.plus.PlusOneButton;
import com.unity3d.player.UnityPlayer;
import com.zenrelia.GoogleAnalyticsHelper;
import com.zenrelia.PlusOneOverlayer;

import net.soldarix.rebootchecker.RebootChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the Unity game's part under Robolectric: calls each plug-in as the game does and prints
 * what comes back. Run with mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        ShadowLog.stream = System.out;
        ShadowLog.setLoggable("GAv4", Log.VERBOSE);

        // The broadcast reaches the plug-in's receiver only once the main looper is idled on the
        // next line; only after that do the reboot queries below have a boot to report.
        activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("supportsRebootCheck: " + RebootChecker.supportsRebootCheck());
        System.out.println("getHasRebootedSinceLastCheck: " + RebootChecker.getHasRebootedSinceLastCheck());
        // This second query prints false, since a reboot is reported only once, as
        // RebootCheckerTest asserts.
        System.out.println("getHasRebootedSinceLastCheck again: " + RebootChecker.getHasRebootedSinceLastCheck());

        ViewGroup content = activity.findViewById(android.R.id.content);
        PlusOneOverlayer.AddPlusOne("com.example.game", PlusOneOverlayer.ANCHOR_TOP_RIGHT, 16, 24);
        shadowOf(Looper.getMainLooper()).idle();
        // The overlay is the last child of content, a container whose first child is the button.
        PlusOneButton button = (PlusOneButton) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) button.getLayoutParams();
        System.out.println("+1 button: gravity TOP|RIGHT " + (place.gravity == (Gravity.TOP | Gravity.RIGHT))
                + ", rightMargin " + place.rightMargin + ", topMargin " + place.topMargin);
        PlusOneOverlayer.RemovePlusOne();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("content after RemovePlusOne holds " + content.getChildCount() + " views");

        // currentActivity is already set, so this initialize is the one that lets the hits below
        // through.
        GoogleAnalyticsHelper.initialize("UA-12345-1");
        GoogleAnalyticsHelper.sendEvent("level", "complete", "forest", 7);
        GoogleAnalyticsHelper.sendView("MainMenu");
        GoogleAnalyticsHelper.sendPurchase("order-9", "gems_100", "100 Gems", "currency", 1.99);
        // Without this wait the test could return before the hits are logged, so it waits up to 20
        // 000 ms for the purchase's ti=order-9 line.
        long deadline = System.currentTimeMillis() + 20000;
        while (ShadowLog.getLogsForTag("GAv4").stream().noneMatch(item -> item.msg.contains("ti=order-9"))
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
    }
}
