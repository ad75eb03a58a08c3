/*
 * Shows a Google +1 button over the Unity player's activity and removes it again. The public
 * AddPlusOne overloads turn either a default position or an anchor code with margins into
 * FrameLayout parameters. The private overload then posts work to the main looper that adds a
 * full-screen FrameLayout as an extra content view and places the button in it. Both views are
 * kept in static fields that RemovePlusOne reads and clears, and each add overwrites them, so
 * removal acts on the most recently added pair.
 */
package com.zenrelia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.plus.PlusOneButton;
import com.unity3d.player.UnityPlayer;

@SuppressLint("RtlHardcoded")
public class PlusOneOverlayer {
    /**
     * Anchor codes for the four-argument AddPlusOne; any value outside 1 to 5 takes the default
     * branch, which gives the same top-left layout as ANCHOR_TOP_LEFT.
     */
    public static final int ANCHOR_TOP_LEFT = 0x0;
    public static final int ANCHOR_TOP_RIGHT = 0x1;
    public static final int ANCHOR_BOTTOM_LEFT = 0x2;
    public static final int ANCHOR_BOTTOM_RIGHT = 0x3;
    public static final int ANCHOR_CENTER_LEFT = 0x4;
    public static final int ANCHOR_CENTER_RIGHT = 0x5;
    /**
     * Request code handed to PlusOneButton.initialize for the activity the button starts.
     */
    private static final int PLUS_ONE_REQUEST_CODE = 0x1A3A9B;
    /**
     * Written only inside posted UI-thread runnables, so it stays null until the add runnable has
     * actually run.
     */
    private static FrameLayout containerLayout = null;
    private static PlusOneButton plusOneView = null;

    public static void AddPlusOne(String appId) {
        // Center left by default
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // Margins are in pixels, so this 10 px offset shrinks visually on denser screens.
        layoutParams.leftMargin = 10;
        AddPlusOne(appId, layoutParams);
    }

    /**
     * Example: ANCHOR_BOTTOM_RIGHT with xMargin 20 and yMargin 30 gives gravity BOTTOM|RIGHT,
     * bottomMargin 30 and rightMargin 20. The two center anchors ignore yMargin.
     */
    public static void AddPlusOne(String appId, int anchor, int xMargin, int yMargin) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        switch (anchor) {
            case ANCHOR_TOP_RIGHT:
                layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                layoutParams.topMargin = yMargin;
                layoutParams.rightMargin = xMargin;
                break;
            case ANCHOR_BOTTOM_RIGHT:
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                layoutParams.bottomMargin = yMargin;
                layoutParams.rightMargin = xMargin;
                break;
            case ANCHOR_BOTTOM_LEFT:
                layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                layoutParams.bottomMargin = yMargin;
                layoutParams.leftMargin = xMargin;
                break;
            case ANCHOR_CENTER_LEFT:
                layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                layoutParams.leftMargin = xMargin;
                break;
            case ANCHOR_CENTER_RIGHT:
                layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                layoutParams.rightMargin = xMargin;
                break;
            default:
                // TOP_LEFT as default
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                layoutParams.topMargin = yMargin;
                layoutParams.leftMargin = xMargin;
                break;
        }
        AddPlusOne(appId, layoutParams);
    }

    /**
     * Does nothing if Unity has no current activity. The views are built in a posted runnable
     * because they must be created on the main thread.
     */
    private static void AddPlusOne(String appId, FrameLayout.LayoutParams layoutParams) {
        final Activity playerActivity = UnityPlayer.currentActivity;
        if (playerActivity != null) {
            new Handler(playerActivity.getMainLooper()).post(new Runnable() {
                public void run() {
                    containerLayout = new FrameLayout(playerActivity);
                    // The container fills the whole window, so the button's gravity and margins
                    // are measured against the full screen rather than the Unity view.
                    playerActivity.addContentView(containerLayout, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

                    plusOneView = new PlusOneButton(playerActivity);
                    containerLayout.addView(plusOneView, layoutParams);
                    // The target URL is the store listing built from appId.
                    plusOneView.initialize(
                            "https://market.android.com/details?id=" + appId,
                            PLUS_ONE_REQUEST_CODE);
                }
            });
        }
    }

    public static void RemovePlusOne() {
        // The null check runs on the calling thread, before the removal is posted to the UI
        // thread, and again there, as an earlier posted removal may have run by then.
        if (plusOneView != null && containerLayout != null) {
            final Activity playerActivity = UnityPlayer.currentActivity;
            // With no current activity the removal is skipped without any log entry.
            if (playerActivity != null) {

                new Handler(playerActivity.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (plusOneView == null || containerLayout == null) {
                            return;
                        }
                        plusOneView.setVisibility(View.GONE);
                        containerLayout.removeView(plusOneView);
                        plusOneView = null;

                        // addContentView attaches the container under android.R.id.content, so it
                        // is searched for among that group's children by identity and removed by
                        // index.
                        ViewGroup parentGroup = playerActivity.findViewById(android.R.id.content);
                        for (int i = 0; i < parentGroup.getChildCount(); i++) {
                            View v = parentGroup.getChildAt(i);
                            if (v == containerLayout) {
                                parentGroup.removeViewAt(i);
                                containerLayout = null;
                                break;
                            }
                        }
                        // Still non-null here only if the search missed it; the field is cleared
                        // anyway so a later add starts from an empty state.
                        if (containerLayout != null) {
                            Log.w("PlusOneOverlayer", "Did not find containerLayout in ViewGroup");
                            containerLayout = null;
                        }
                    }
                });
            }
        } else {
            // This path is hit, for example, when RemovePlusOne runs before the add runnable has
            // set both fields.
            Log.w("PlusOneOverlayer", "plusOneView and/or containerLayout is null");
        }
    }
}
