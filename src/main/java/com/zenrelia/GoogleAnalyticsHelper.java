/*
 * Sends Google Analytics hits (events, screen views and one-product purchases) from a Unity-hosted
 * Android app through one shared static Tracker. initialize builds that tracker from a tracking id
 * and Unity's current activity. Every send method calls init(null), which succeeds only once a
 * tracker already exists, so hits sent before a successful initialize are dropped without notice.
 * Purchases always use the fixed currency code, with zero tax and shipping.
 */
package com.zenrelia;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.unity3d.player.UnityPlayer;

public class GoogleAnalyticsHelper {
    /**
     * Stays null until init succeeds with a non-null id and a live activity, and nothing resets it
     * afterwards.
     */
    private static Tracker tracker = null;
    private final static String CURRENCYCODE = "EUR";

    /**
     * Returns true at once if a tracker exists; the id is then ignored, so a second initialize
     * with another id keeps the first tracker. Otherwise it needs both a non-null id and a current
     * activity, e.g. init(null) before any initialize returns false.
     */
    private static boolean init(String trackingId) {
        if (tracker == null) {
            if (trackingId == null) {
                return false;
            }
            if (UnityPlayer.currentActivity != null) {
                GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(UnityPlayer.currentActivity);
                tracker = googleAnalytics.newTracker(trackingId);
                tracker.enableExceptionReporting(true);
                googleAnalytics.getLogger().setLogLevel(Logger.LogLevel.WARNING);
            }
            else {
                return false;
            }
        }
        return true;
    }

    public static void initialize(final String trackingId) {
        // The boolean result is discarded, so a failed setup is invisible to the caller and later
        // sends simply do nothing.
        init(trackingId);
    }

    public static void sendEvent(final String eventCategory, final String eventAction, final String eventLabel, final long eventValue) {
        if (init(null)) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(eventCategory)
                    .setAction(eventAction)
                    .setLabel(eventLabel)
                    .setValue(eventValue)
                    .build());
        }
    }

    public static void sendView(final String appScreen) {
        if (init(null)) {
            tracker.setScreenName(appScreen);
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    public static void sendPurchase(
            final String orderId, final String productId, final String productName, final String productCategory, final double productPriceEUR)
    {
        if (init(null)) {
            // The same price is used as both the transaction revenue and the single product's
            // price, so each purchase counts as one unit of one product.
            tracker.send(new HitBuilders.TransactionBuilder()
                    .setTransactionId(orderId)
                    .setRevenue(productPriceEUR)
                    .setCurrencyCode(CURRENCYCODE)
                    .setAffiliation("In-App Store")
                    .setTax(0.0)
                    .setShipping(0.0)
                    .addProduct(new Product()
                            .setId(productId)
                            .setName(productName)
                            .setCategory(productCategory)
                            .setPrice(productPriceEUR))
                    .build());
        }
    }
}
