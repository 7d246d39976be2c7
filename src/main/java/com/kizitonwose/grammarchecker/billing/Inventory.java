/*
 * A read-only result of a purchase query, with membership tests on owned skus and lookups of
 * fetched details.
 */
package com.kizitonwose.grammarchecker.billing;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Owned skus and the store details of the queried skus, as loaded by BillingHelper.
 */
public class Inventory {
    private final Set<String> purchases;
    private final Map<String, SkuDetails> skuDetails;

    /**
     * Purchases are copied into a set, so duplicates collapse and a null list throws; the details
     * map is kept as passed.
     */
    Inventory(List<String> purchases, Map<String, SkuDetails> skuDetails) {
        this.purchases = new HashSet<>(purchases);
        this.skuDetails = skuDetails;
    }

    public boolean hasPurchase(String sku) {
        return purchases.contains(sku);
    }

    /** Null when the details of sku were not asked for or the store does not list it. */
    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
