/*
 * The sku of a purchase that BillingHelper reported as successful; only the billing package builds
 * it.
 */
package com.kizitonwose.grammarchecker.billing;

/**
 * A completed purchase of one sku.
 */
public class PurchaseDetails {
    private final String sku;

    PurchaseDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
