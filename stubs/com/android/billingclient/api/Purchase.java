package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** Stand-in for Google Play Billing's purchase (the billing service is not rebuilt): one owned product. */
public class Purchase {
    private final String productId;

    /**
     * Takes a product id, not the library's purchase JSON and signature.
     */
    Purchase(String productId) {
        this.productId = productId;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }
}
