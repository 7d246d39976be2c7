/*
 * Every answer comes from fixed values or from the static set filled by setOwned, unlike the
 * store's billing service, whose answers depend on the signed-in account and what it has bought.
 */
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the store's in-app billing service, which answers unpaid: billing is supported,
 * nothing is owned, and a purchase flow always ends without a purchase.
 */
public class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    private static final String LISTED_SKU = "grammarpal_payment";
    private static final String LISTED_PRICE = "$2.99";

    // Only a test's own setOwned call adds to this set.
    private static final Set<String> owned = new HashSet<>();

    /**
     * For tests only: marks sku as owned or not. The state is static, so a test that sets it
     * should clear it again.
     */
    public static synchronized void setOwned(String sku, boolean isOwned) {
        if (isOwned) {
            owned.add(sku);
        } else {
            owned.remove(sku);
        }
    }

    public int isBillingSupported(String packageName) {
        return RESULT_OK;
    }

    /** Skus owned by the app; a new list on each call. */
    public List<String> getPurchases(String packageName) {
        synchronized (InAppBillingService.class) {
            return new ArrayList<>(owned);
        }
    }

    /** Price of a listed sku, or null when the sku is not listed. */
    public String getPrice(String sku) {
        return LISTED_SKU.equals(sku) ? LISTED_PRICE : null;
    }

    /** The flow ends as if the user cancelled it; nothing is bought. */
    public int purchase(String packageName, String sku, String payload) {
        return RESULT_USER_CANCELED;
    }
}
