/*
 * Keeps one flag in private preferences telling whether the user owns the premium product:
 * startConnection connects to the billing service and, once connected, queries the owned in-app
 * purchases and rewrites the flag, while isPremiumUser only reads the stored value. The answer
 * therefore arrives asynchronously and survives restarts, so isPremiumUser called right after
 * startConnection still sees the previous result.
 */
package so.ateya.ahmed.moaaz_lib.my_ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

/**
 * Asks the store's billing service which purchases the user owns and keeps, in the app's
 * preferences, whether the premium purchase is among them. Also tells whether a network is
 * connected.
 */
public class PurchaseManager {
    public static final String PREMIUM_PRODUCT_ID = "premium";
    private static final String KEY_PREMIUM = "is_premium";
    private final Context context;
    private final SharedPreferences prefs;
    private final BillingClient billingClient;

    public PurchaseManager(Context context) {
        // Only the application context is kept, so the manager holds no reference to the activity
        // that built it.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("purchases", Context.MODE_PRIVATE);
        billingClient = BillingClient.newBuilder(this.context).build();
    }

    public void startConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP, (result, purchases) -> {
                        // A failed query returns without writing, keeping whatever flag an earlier
                        // query stored.
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            return;
                        }
                        boolean premium = false;
                        for (Purchase purchase : purchases) {
                            // The flag is set if any purchase lists the premium product; with no
                            // purchases at all it stays false and overwrites a flag stored before.
                            premium |= purchase.getProducts().contains(PREMIUM_PRODUCT_ID);
                        }
                        // apply updates the in-memory preferences at once and writes the file in
                        // the background.
                        prefs.edit().putBoolean(KEY_PREMIUM, premium).apply();
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /** False until the premium purchase has been seen. */
    public boolean isPremiumUser() {
        return prefs.getBoolean(KEY_PREMIUM, false);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network, which counts as no
        // network.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
