/*
 * Stand-in for Google Play billing. No payment can be made here, so every purchase answers
 * unpaid (no order id). Only a test may put another Store in place.
 */
package com.android.billingclient.api;

import android.app.Activity;

public class BillingClient {
    public interface Store {
        /** The order id of a paid purchase, or null when it is not paid. */
        String purchase(String productId);
    }

    public static Store store = new Store() {
        @Override
        public String purchase(String productId) {
            return null;
        }
    };

    public static String launchBillingFlow(Activity activity, String productId) {
        return store.purchase(productId);
    }
}
