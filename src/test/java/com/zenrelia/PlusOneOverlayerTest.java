/*
 * Places PlusOneOverlayer's button on a Robolectric activity set as UnityPlayer.currentActivity,
 * then inspects that activity's content frame. Adding and removing take effect only once idle()
 * has run the main looper's queued work, so every check follows a call to idle(). assertButton
 * expects the newest content child to be a FrameLayout that holds the button.
 * removeLeavesContentWith expects removal to restore the child count taken at the start of the
 * test.
 */
package com.zenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.plus.PlusOneButton;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlusOneOverlayerTest {
    private Activity activity;
    private ViewGroup content;

    @Before
    public void startUnityActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        content = activity.findViewById(android.R.id.content);
    }

    private static void idle() {
        // Robolectric's main looper holds posted tasks until it is idled, so work the overlayer
        // posts to the UI thread runs here and not before.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Checks the added button's place, and returns it.
    private PlusOneButton assertButton(int gravity, int left, int top, int right, int bottom) {
        FrameLayout container = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        PlusOneButton button = (PlusOneButton) container.getChildAt(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) button.getLayoutParams();
        assertEquals(gravity, params.gravity);
        assertEquals(left, params.leftMargin);
        assertEquals(top, params.topMargin);
        assertEquals(right, params.rightMargin);
        assertEquals(bottom, params.bottomMargin);
        return button;
    }

    private void removeLeavesContentWith(int childCount) {
        PlusOneOverlayer.RemovePlusOne();
        idle();
        assertEquals(childCount, content.getChildCount());
    }

    @Test
    public void anchoredButtonOpensTheStorePageAndIsRemoved() {
        int before = content.getChildCount();
        PlusOneOverlayer.AddPlusOne("com.example.game", PlusOneOverlayer.ANCHOR_BOTTOM_RIGHT, 20, 30);
        idle();
        // BOTTOM_RIGHT with offsets 20 and 30 must give a right margin of 20, a bottom margin of
        // 30 and zero on the other two sides.
        assertButton(Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 20, 30).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The store link is built from the package name passed to AddPlusOne.
        assertEquals(Uri.parse("https://market.android.com/details?id=com.example.game"), started.intent.getData());
        assertEquals(0x1A3A9B, started.requestCode);
        removeLeavesContentWith(before);
    }

    @Test
    public void defaultAndUnlistedAnchorPlacements() {
        int before = content.getChildCount();
        PlusOneOverlayer.AddPlusOne("com.example.game");
        idle();
        // The one-argument form must place the button at the left edge, centred vertically, with a
        // left margin of 10.
        assertButton(Gravity.LEFT | Gravity.CENTER_VERTICAL, 10, 0, 0, 0);
        removeLeavesContentWith(before);
        // For anchor 42 the expected placement is TOP|LEFT, with 20 and 30 becoming the left and
        // top margins.
        PlusOneOverlayer.AddPlusOne("com.example.game", 42, 20, 30);
        idle();
        assertButton(Gravity.TOP | Gravity.LEFT, 20, 30, 0, 0);
        removeLeavesContentWith(before);
    }

    @Test
    public void removeCalledTwiceBeforeTheUiThreadRuns() {
        int before = content.getChildCount();
        PlusOneOverlayer.AddPlusOne("com.example.game");
        idle();
        // This remove is queued, and removeLeavesContentWith queues a second one before idling.
        // Both then run back to back on the UI thread and must together take away exactly one
        // view.
        PlusOneOverlayer.RemovePlusOne();
        removeLeavesContentWith(before);
    }

    @Test
    public void nothingAddedWithoutActivityAndRemoveOnlyWarns() {
        int before = content.getChildCount();
        // The activity is null only during AddPlusOne and is restored before idling, so any task
        // that call queued would still find an activity; an unchanged child count therefore shows
        // nothing was added.
        UnityPlayer.currentActivity = null;
        PlusOneOverlayer.AddPlusOne("com.example.game");
        UnityPlayer.currentActivity = activity;
        idle();
        removeLeavesContentWith(before);
        // The first message under the PlusOneOverlayer tag must contain "is null".
        assertTrue(ShadowLog.getLogsForTag("PlusOneOverlayer").get(0).msg.contains("is null"));
    }
}
