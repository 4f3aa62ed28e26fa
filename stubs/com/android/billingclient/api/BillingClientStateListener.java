package com.android.billingclient.api;

/** Stand-in for Google Play Billing's connection listener (the billing service is not rebuilt). */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
