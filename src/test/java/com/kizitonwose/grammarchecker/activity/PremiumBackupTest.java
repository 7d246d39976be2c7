/*
 * Robolectric tests of the premium screen and of the dictionary backup and restore that premium
 * unlocks. The purchase state comes from InAppBillingService, whose owned flag is set before the
 * premium screen is built and cleared after every test. A main activity is started for each test,
 * and the backup file sits in its cache directory; settings rows are clicked and the result of the
 * screen they start is fed back by hand.
 */
package com.kizitonwose.grammarchecker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.*;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.kizitonwose.grammarchecker.*;
import com.kizitonwose.grammarchecker.storage.SettingsStore;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.kizitonwose.grammarchecker.AppScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PremiumBackupTest {

    /**
     * JUnit makes a new instance for each test, so every test gets a newly started main screen and
     * its own file path.
     */
    private final MainActivity main = startMain();
    private final File file = new File(main.getCacheDir(), "backup.txt");

    @After
    public void resetStore() {
        // The owned flag is static, so it is cleared here and the next test starts unpaid.
        InAppBillingService.setOwned("grammarpal_payment", false);
    }

    /** Runs the premium screen started, the item owned or not. */
    private static Activity premium(Intent intent, boolean owned) {
        assertEquals(PremiumActivity.class.getName(), intent.getComponent().getClassName());
        // The flag must be set before the screen is built, since setup and the following idle are
        // when the screen reads the purchase state.
        InAppBillingService.setOwned("grammarpal_payment", owned);
        Activity premium = Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return premium;
    }

    /** The premium screen as the upgrade button opens it. */
    private Activity upgrade() {
        main.findViewById(R.id.fab).performClick();
        return premium(shadowOf(main).getNextStartedActivity(), false);
    }

    /** Clicks the settings row; returns what it started for requestCode. */
    private Intent clickRow(String key, int requestCode) {
        AppScreens.clickRow(main, key);
        // This takes the screen started for a result off the queue; a wrong request code fails
        // here, before any result is delivered.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    private void pick(String key, int requestCode) {
        Intent request = clickRow(key, requestCode);
        // Stands in for the file chooser returning the cache file's URI.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsPriceAndUpgradeEndsUnpaid() {
        Activity premium = upgrade();
        // The price comes from the billing service; the upgrade button is enabled once it has
        // loaded.
        assertEquals("$2.99", ((TextView) premium.findViewById(R.id.priceTextView)).getText().toString());
        assertTrue(premium.findViewById(R.id.upgradeButton).isEnabled());
        premium.findViewById(R.id.upgradeButton).performClick();
        ShadowLooper.idleMainLooper();
        // The purchase is never completed here, so the premium screen stays open.
        assertFalse(premium.isFinishing());
    }

    @Test
    public void offlineRetryLoadsOnceOnline() {
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, opening the premium screen shows the no-internet snackbar
        // instead of loading.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity premium = upgrade();
        assertEquals(premium.getString(R.string.no_internet), snackbar(premium));
        shadowOf(cm).setActiveNetworkInfo(online);
        // The snackbar's retry action loads again once the network is back, and the load enables
        // the upgrade button.
        premium.findViewById(R.id.snackbar_action).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(premium.findViewById(R.id.upgradeButton).isEnabled());
    }

    @Test
    public void backupAndRestoreNeedPremium() throws Exception {
        // Without premium, both rows open the premium screen with request code 6341.
        clickRow("backup_dictionary_pref", 6341);
        Intent intent = clickRow("restore_dictionary_pref", 6341);
        Activity premium = premium(intent, true);
        // With the item owned, the premium screen finishes at once with RESULT_OK; passing its
        // result back to main unlocks the rows.
        assertTrue(premium.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(premium).getResultCode());
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(premium).getResultIntent());

        // Once unlocked, backup asks for a file with code 194 and restore with code 147.
        pick("backup_dictionary_pref", 194);
        assertEquals(main.getString(R.string.empty_dictionary_message), snackbar(main));
        // With no words stored, backup only shows a snackbar and writes no file.
        assertFalse(file.exists());
        SettingsStore.addWord("en-US", "colour");
        SettingsStore.addWord("fr", "bonjour");
        pick("backup_dictionary_pref", 194);
        // The backup is a JSON object whose dictionary key maps each language code to its array of
        // words.
        assertEquals("{\"en-US\":[\"colour\"],\"fr\":[\"bonjour\"]}", new org.json.JSONObject(
                new String(Files.readAllBytes(file.toPath()), "UTF-8")).getString("dictionary"));

        // Restore adds the words of the chosen languages only.
        SettingsStore.removeWord("en-US", "colour");
        SettingsStore.removeWord("fr", "bonjour");
        pick("restore_dictionary_pref", 147);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("French", dialog.getListView().getItemAtPosition(1));
        // The restore dialog lists the languages found in the file, with French at index 1; OK
        // stays disabled until a language is checked.
        assertFalse(dialog.getButton(BUTTON_POSITIVE).isEnabled());
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Only French was checked, so only bonjour comes back.
        assertEquals("{fr=[bonjour]}", SettingsStore.loadAllDictionaries().toString());
    }
}
