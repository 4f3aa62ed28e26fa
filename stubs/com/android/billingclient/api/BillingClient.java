package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Google Play Billing's client (the billing service is not rebuilt), with only the
 * members that PurchaseManager calls. It connects at once and answers, on the main thread, that
 * nothing was bought. Only a test's own call to setOwnedProductsForTest makes it report a purchase.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static List<String> ownedProducts = new ArrayList<>();

    private BillingClient() {
    }

    /** For tests only: the products that the next purchase queries report as owned. */
    public static void setOwnedProductsForTest(String... productIds) {
        ownedProducts = new ArrayList<>(Arrays.asList(productIds));
    }

    /**
     * The context is ignored here.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        MAIN.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    /**
     * The product type is ignored: every id set by setOwnedProductsForTest is reported, while the
     * library asks Google Play for that type only.
     */
    public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        for (String productId : ownedProducts) {
            purchases.add(new Purchase(productId));
        }
        MAIN.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases));
    }

    public static final class Builder {
        public BillingClient build() {
            return new BillingClient();
        }
    }
}
