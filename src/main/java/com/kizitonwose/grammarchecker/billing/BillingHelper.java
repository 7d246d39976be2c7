/*
 * Wraps InAppBillingService calls. startSetup tests support and keeps the service only on success;
 * every later call goes through requireService, so it throws CheckerException until setup has
 * succeeded, or after release. Inventory calls read the owned skus and, when asked, their prices;
 * the purchase call maps the service's code to a BillingResult. Results reach listeners through a
 * main-thread Handler, which release empties, so no callback arrives after it. The usual order is
 * startSetup, a successful result, then queries or purchases, and release when done.
 */
package com.kizitonwose.grammarchecker.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's client of the store's in-app billing service. Listener callbacks arrive on the main
 * thread: the async ones are posted to it, and queryInventory answers on the calling thread.
 */
public class BillingHelper {

    public interface SetupListener {
        void onBillingInitialized(BillingResult result);
    }

    public interface InventoryListener {
        void onProductsLoaded(BillingResult result, Inventory inventory);
    }

    public interface PurchaseListener {
        /** details is null unless the result is a success. */
        void onPurchaseCompleted(BillingResult result, PurchaseDetails details);
    }

    /**
     * Sent with every service call to name this app.
     */
    private final String packageName;
    // Public key for checking purchase signatures, kept as given; nothing checks it yet.
    private final String base64Key;
    /**
     * Posts listener calls to the main thread; release clears its queue.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Null until setup succeeds and again after release.
    private InAppBillingService service;

    public BillingHelper(Context context, String base64Key) {
        this.packageName = context.getPackageName();
        this.base64Key = base64Key;
    }

    /** Connects to the billing service; the result is posted to the main thread. */
    public void startSetup(final SetupListener listener) {
        // A fresh service object for each setup; a failed setup clears any previous one.
        InAppBillingService candidate = new InAppBillingService();
        int code = candidate.isBillingSupported(packageName);
        service = code == InAppBillingService.RESULT_OK ? candidate : null;
        // The service's code is passed on unchanged, so a caller can see why support is missing;
        // only the message depends on success.
        final BillingResult result = new BillingResult(code,
                service != null ? "Setup successful" : "Billing not supported");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingInitialized(result);
            }
        });
    }

    /** Loads the owned skus without details and answers on the calling thread. */
    public void queryInventory(InventoryListener listener) throws CheckerException {
        // Failures surface as CheckerException from requireService, so the result that reaches the
        // listener is always the OK code.
        Inventory inventory = loadInventory(false, null, null);
        listener.onProductsLoaded(new BillingResult(InAppBillingService.RESULT_OK, "Inventory loaded"), inventory);
    }

    /**
     * Loads the owned skus and, with withDetails, the details of skus and subSkus (either may be
     * null). The result is posted to the main thread.
     */
    public void queryInventoryAsync(boolean withDetails, List<String> skus, List<String> subSkus,
                                    final InventoryListener listener) throws CheckerException {
        // Loaded on the calling thread before posting, so a CheckerException is thrown here rather
        // than reported to the listener.
        final Inventory inventory = loadInventory(withDetails, skus, subSkus);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProductsLoaded(new BillingResult(InAppBillingService.RESULT_OK, "Inventory loaded"), inventory);
            }
        });
    }

    /**
     * Asks the service to buy sku; the outcome is posted to the main thread. The service answers
     * in place and shows no store screen, so requestCode never comes back in an activity result.
     */
    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                   final PurchaseListener listener, String payload) throws CheckerException {
        InAppBillingService billing = requireService();
        final int code = billing.purchase(packageName, sku, payload);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // RESULT_OK gives details for sku; a user cancel and every other code give null
                // details, with different messages.
                if (code == InAppBillingService.RESULT_OK) {
                    listener.onPurchaseCompleted(new BillingResult(code, "Purchase successful"), new PurchaseDetails(sku));
                } else if (code == InAppBillingService.RESULT_USER_CANCELED) {
                    listener.onPurchaseCompleted(new BillingResult(code, "Purchase cancelled"), null);
                } else {
                    listener.onPurchaseCompleted(new BillingResult(code, "Purchase failed"), null);
                }
            }
        });
    }

    /** No flow of this helper starts an activity, so no result is its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Drops the service and any callback not yet delivered. */
    public void release() {
        // A null token removes every pending post: setup, inventory and purchase callbacks alike.
        mainHandler.removeCallbacksAndMessages(null);
        service = null;
    }

    /**
     * Guards every call except setup: a null service means setup failed, never ran, or release
     * ran.
     */
    private InAppBillingService requireService() throws CheckerException {
        if (service == null) {
            throw new CheckerException(InAppBillingService.RESULT_BILLING_UNAVAILABLE, "Billing is not set up");
        }
        return service;
    }

    private Inventory loadInventory(boolean withDetails, List<String> skus, List<String> subSkus)
            throws CheckerException {
        InAppBillingService billing = requireService();
        Map<String, SkuDetails> details = new HashMap<>();
        // Without details, the map stays empty, so getSkuDetails returns null for every sku.
        if (withDetails) {
            addDetails(billing, skus, details);
            addDetails(billing, subSkus, details);
        }
        return new Inventory(billing.getPurchases(packageName), details);
    }

    /**
     * A null list adds nothing; a sku listed twice is looked up twice and keeps a single entry.
     */
    private static void addDetails(InAppBillingService billing, List<String> skus, Map<String, SkuDetails> details) {
        if (skus == null) {
            return;
        }
        for (String sku : skus) {
            String price = billing.getPrice(sku);
            // Skus the store does not list get no entry.
            if (price != null) {
                details.put(sku, new SkuDetails(price));
            }
        }
    }
}
