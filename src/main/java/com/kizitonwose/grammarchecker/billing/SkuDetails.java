/*
 * One sku's formatted store price, filled by BillingHelper from the service and read through
 * getPrice.
 */
package com.kizitonwose.grammarchecker.billing;

/**
 * Store listing of one sku; only the formatted price is kept.
 */
public class SkuDetails {
    private final String price;

    SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
