/*
 * Shows the price of the "grammarpal_payment" product, runs its purchase, and returns RESULT_OK to
 * the caller once the product is owned. Control runs as a chain of callbacks: startSetup leads to
 * onBillingInitialized, which queries inventory through loadProducts. onProductsLoaded then either
 * finishes at once if the purchase already exists or shows the price and arms the upgrade button.
 * The purchase result reaches the billing helper through onActivityResult and then arrives in
 * onPurchaseCompleted. A failed setup, a missing network or a failed query shows an indefinite
 * snackbar whose retry repeats that step.
 */
package com.kizitonwose.grammarchecker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.activity.base.DarkNoActionBarActivity;
import com.kizitonwose.grammarchecker.util.PaymentProducts;
import com.kizitonwose.grammarchecker.util.UiUtils;
import com.kizitonwose.grammarchecker.billing.BillingHelper;
import com.kizitonwose.grammarchecker.billing.BillingResult;
import com.kizitonwose.grammarchecker.billing.Inventory;
import com.kizitonwose.grammarchecker.billing.PurchaseDetails;
import com.kizitonwose.grammarchecker.billing.SkuDetails;

public class PremiumActivity extends DarkNoActionBarActivity implements BillingHelper.PurchaseListener, BillingHelper.SetupListener, BillingHelper.InventoryListener {
    private TextView priceText;
    private ProgressBar progressBar;
    private Button upgradeButton;
    private BillingHelper billingProcessor;
    private boolean isBillingReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        progressBar = ((ProgressBar) findViewById(R.id.progressBar));
        upgradeButton = (Button) findViewById(R.id.upgradeButton);
        priceText = (TextView) findViewById(R.id.priceTextView);

        billingProcessor = new BillingHelper(this, "YOUR_BASE64_LICENSE_KEY");
        billingProcessor.startSetup(this);
    }

    @Override
    public void onDestroy() {
        if (billingProcessor != null) {
            try {
                billingProcessor.release();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            billingProcessor = null;
        }
        super.onDestroy();
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void loadProducts() {
        // Without a network, the retry action shows the progress bar again and calls this method,
        // so retrying repeats until a connection exists.
        if (!UiUtils.isNetworkConnected(PremiumActivity.this)) {
            hideProgress();
            Snackbar.make(progressBar, R.string.no_internet, Snackbar.LENGTH_INDEFINITE).setAction(R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressBar.setVisibility(View.VISIBLE);
                    loadProducts();
                }
            }).show();
        } else {
            try {
                // Results arrive in onProductsLoaded, with item details requested for the ids from
                // PaymentProducts.
                billingProcessor.queryInventoryAsync(true, PaymentProducts.getPaymentProductIds(), null, PremiumActivity.this);
            } catch (com.kizitonwose.grammarchecker.billing.CheckerException e) {
                e.printStackTrace();
            }
        }
    }

    private void showError() {
        Snackbar.make(progressBar, R.string.error_occurred_message, Snackbar.LENGTH_INDEFINITE).setAction(R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                loadProducts();
            }
        }).show();
    }

    private void finishWithSuccess() {
        // MainActivity's request 6341 handler treats this RESULT_OK as an upgrade.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper sees every result first, including the purchase flow's request 5329;
        // only results it does not consume fall through to the default handling.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBillingInitialized(BillingResult result) {
        if (result.isSuccess()) {
            if (billingProcessor != null) {
                isBillingReady = true;
                loadProducts();
            }
        } else {
            hideProgress();
            // Unlike the other retries, this one restarts setup rather than loadProducts, because
            // billing never became ready.
            Snackbar.make(progressBar, R.string.no_internet, Snackbar.LENGTH_INDEFINITE).setAction(R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressBar.setVisibility(View.VISIBLE);
                    billingProcessor.startSetup(PremiumActivity.this);
                }
            }).show();
        }
    }

    @Override
    public void onProductsLoaded(BillingResult result, Inventory products) {
        // The progress bar is hidden on both outcomes; showError's retry brings it back.
        hideProgress();
        if (result.isFailure()) {
            showError();
        } else {
            // An earlier purchase finishes the activity at once, so the price is never shown to
            // someone who already owns the product.
            if (products.hasPurchase("grammarpal_payment")) {
                finishWithSuccess();
                return;
            }

            SkuDetails paymentProduct = products.getSkuDetails("grammarpal_payment");
            priceText.setText(paymentProduct.getPrice());
            priceText.setVisibility(View.VISIBLE);
            // The button becomes usable only after the price is known.
            upgradeButton.setEnabled(true);
            upgradeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The current time in milliseconds is passed as the final string argument.
                        billingProcessor.launchPurchaseFlow(PremiumActivity.this, "grammarpal_payment", 5329, PremiumActivity.this, String.valueOf(System.currentTimeMillis()));
                    } catch (com.kizitonwose.grammarchecker.billing.CheckerException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onPurchaseCompleted(BillingResult result, PurchaseDetails details) {
        // Only a successful purchase of this product closes the screen; any other result leaves
        // the button available for another attempt.
        if (result.isSuccess() && details.getSku().equals("grammarpal_payment")) {
            finishWithSuccess();
        }
    }
}
