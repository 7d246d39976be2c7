/*
 * Hosts the main settings screen: a global on/off switch, a settings fragment, an upgrade button,
 * and backup and restore of saved dictionaries. The switch is on only when the accessibility
 * service and overlay permission are both granted and "is_app_enabled" is not false. Tapping its
 * row either turns the app off or leads the user to whichever permission is missing. Backup and
 * restore requests arrive from BackupActionBus into handleAction, which requires premium. Premium
 * comes from the billing inventory query or from a RESULT_OK returned by PremiumActivity. Backup
 * writes the dictionaries as JSON to a user-created document, and restore merges the languages the
 * user ticks from such a document.
 */
package com.kizitonwose.grammarchecker.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.activity.base.DarkNoActionBarActivity;
import com.kizitonwose.grammarchecker.intro.setup.LanguageDialog;
import com.kizitonwose.grammarchecker.intro.setup.SetUpActivity;
import com.kizitonwose.grammarchecker.storage.SettingsStore;
import com.kizitonwose.grammarchecker.util.BackupActionBus;
import com.kizitonwose.grammarchecker.util.UiUtils;
import com.kizitonwose.grammarchecker.billing.BillingHelper;
import com.kizitonwose.grammarchecker.billing.BillingResult;
import com.kizitonwose.grammarchecker.billing.Inventory;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import io.reactivex.disposables.Disposable;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends DarkNoActionBarActivity implements BillingHelper.SetupListener, BillingHelper.InventoryListener {

    /**
     * Gson needs this token because generic types are erased at runtime; using the same token for
     * writing and reading keeps the backup format symmetric, mapping each language code to a
     * sorted set of words.
     */
    public static final Type mapType = new TypeToken<Map<String, TreeSet<String>>>() {
    }.getType();
    /**
     * showAccessibilityDialog sets this to false when it registers preferenceListener, onStart
     * sets it back to true, and onStop unregisters only while it is true.
     */
    private boolean isPreferenceListenerRegistered = true;
    private Switch globalSwitch;
    private RelativeLayout stateLayout;
    private TextView stateText;
    private SharedPreferences preferences;
    private Gson gson;
    private Disposable subscription;
    private BillingHelper billingProcessor;
    private FloatingActionButton upgradeFab;
    /**
     * Gates backup and restore; it changes only through onProductsLoaded or a RESULT_OK for
     * request 6341.
     */
    private boolean isPremium = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Until "shown_intro" is true, every launch starts the setup activity and also shows a
        // non-cancelable welcome dialog on this activity.
        if (!preferences.getBoolean("shown_intro", false)) {
            // Start the setup activity the first time the app is being run
            startActivity(new Intent(this, SetUpActivity.class));
            String welcomeMessage = getString(R.string.setup_welcome_message);
            // The extra text differs for Android M (API 23) and later versus older releases.
            String extraMessage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    getString(R.string.setup_welcome_message_extra_marshmallow) :
                    getString(R.string.setup_welcome_message_extra_lollipop);
            new AlertDialog.Builder(MainActivity.this)
                    .setMessage(welcomeMessage + "\n\n" + extraMessage)
                    .setCancelable(false)
                    .setPositiveButton(R.string.close, null)
                    .show();
        }
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        gson = new Gson();
        // Setup reports to onBillingInitialized, which queries inventory; onProductsLoaded then
        // sets isPremium and shows or hides the upgrade button.
        billingProcessor = new BillingHelper(this, "YOUR_BASE64_LICENSE_KEY");
        billingProcessor.startSetup(this);

        upgradeFab = (FloatingActionButton) findViewById(R.id.fab);
        upgradeFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(view.getContext(), PremiumActivity.class));
            }
        });

        globalSwitch = (Switch) findViewById(R.id.globalStateSwitch);
        stateText = (TextView) findViewById(R.id.globalStateTextView);
        stateLayout = (RelativeLayout) findViewById(R.id.globalStateLayout);
        // The listener only refreshes the label; preference writes happen in the row's click
        // handler, so the setChecked calls in onStart never write preferences.
        globalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateStateText();
            }
        });
        stateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (globalSwitch.isChecked()) {
                    globalSwitch.setChecked(false);
                    preferences.edit().putBoolean("is_app_enabled", false).apply();
                } else {
                    Context context = MainActivity.this.getApplicationContext();
                    // The accessibility check takes precedence: if both the service and the
                    // overlay permission are missing, only the accessibility dialog appears, and
                    // the overlay dialog shows only once the service is on.
                    if (UiUtils.isAccessibilityServiceEnabled(context) && UiUtils.canDrawOverlays(context)) {
                        globalSwitch.setChecked(true);
                        preferences.edit().putBoolean("is_app_enabled", true).apply();
                    } else if (!UiUtils.isAccessibilityServiceEnabled(context)) {
                        showAccessibilityDialog();
                    } else if (!UiUtils.canDrawOverlays(context)) {
                        showOverlayPermissionDialog();
                    }
                }
            }
        });
        // Display the fragment as the main content.
        getFragmentManager().beginTransaction()
                .replace(R.id.content_main, new SettingsFragment())
                .commit();

        // The subscription is disposed in onDestroy, so events stop reaching MainResultConsumer
        // once the activity is gone.
        subscription = BackupActionBus.observe().subscribe(new MainResultConsumer(this));
    }

    @Override
    public void onDestroy() {
        // Nulling the helper after release lets later billing callbacks see that it is gone;
        // onBillingInitialized checks for that.
        if (billingProcessor != null) {
            try {
                billingProcessor.release();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            billingProcessor = null;
        }
        super.onDestroy();
        if (subscription != null) {
            subscription.dispose();
        }
    }

    /**
     * Without premium, both actions open PremiumActivity with request 6341; a successful upgrade
     * only sets the flag, so the user must ask again to back up or restore.
     */
    final void handleAction(BackupActionBus.BackupAction action) throws Exception {
        switch (action) {
            case BACKUP:
                if (!isPremium) {
                    startActivityForResult(new Intent(this, PremiumActivity.class), 6341);
                } else {
                    launchBackupPicker();
                }
                break;
            case RESTORE:
                if (!isPremium) {
                    startActivityForResult(new Intent(this, PremiumActivity.class), 6341);
                } else {
                    openFilePicker();
                }
                break;
        }
    }

    /**
     * The chosen file comes back as request 147 and is passed to restoreDictionary.
     */
    public void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/plain");
        startActivityForResult(intent, 147);
    }

    private void launchBackupPicker() {
        // The title ends in a timestamp with spaces in place of colons, formatted with the default
        // locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH mm");
        Date date = new Date(System.currentTimeMillis());
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_backup_name) + " " + format.format(date));
        // The created document comes back as request 194 and is passed to backupDictionary.
        startActivityForResult(intent, 194);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Results other than RESULT_OK are ignored entirely, so a cancelled upgrade leaves
        // isPremium as it was.
        if (resultCode == RESULT_OK) {
            Uri uri = resultData != null ? resultData.getData() : null;
            // A missing URI is an error only for the two file requests; request 6341 carries no
            // data, because PremiumActivity calls setResult without an intent.
            if (uri == null && (requestCode == 147 || requestCode == 194)) {
                UiUtils.showSnackbar(globalSwitch, getString(R.string.error_occurred_try_again), true);
            } else {
                switch (requestCode) {
                    case 194:
                        try {
                            backupDictionary(uri);
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                            UiUtils.showSnackbar(globalSwitch, getString(R.string.error_occurred_message), true);
                        }
                        break;

                    case 147:
                        try {
                            restoreDictionary(uri);
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                            UiUtils.showSnackbar(globalSwitch, getString(R.string.error_occurred_message), true);
                        }
                        break;

                    case 6341:
                        isPremium = true;
                        upgradeFab.hide();
                        UiUtils.showToastWithLength(this, getString(R.string.pro_upgrade_message), false);
                        break;
                }
            }
        }
    }

    @Override
    public void onBillingInitialized(BillingResult result) {
        // Inventory is queried only after a successful setup, and only while the helper has not
        // been released in onDestroy.
        if (result.isSuccess() && billingProcessor != null) {
            try {
                billingProcessor.queryInventory(MainActivity.this);
            } catch (com.kizitonwose.grammarchecker.billing.CheckerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onProductsLoaded(BillingResult result, Inventory products) {
        if (result.isSuccess()) {
            // Ownership of "grammarpal_payment" alone decides premium; a failed query leaves both
            // the flag and the button untouched.
            if (products.hasPurchase("grammarpal_payment")) {
                isPremium = true;
                upgradeFab.hide();
            } else {
                isPremium = false;
                upgradeFab.show();
            }
        }
    }

    private void backupDictionary(Uri uri) throws JSONException, IOException {
        Map<String, TreeSet<String>> map = SettingsStore.loadAllDictionaries();
        if (map.size() == 0) {
            UiUtils.showSnackbar(stateLayout, getString(R.string.empty_dictionary_message), false);
        } else {
            JSONObject backupData = new JSONObject();
            // The dictionary map is stored as a JSON string inside the object, which is why
            // restoreDictionary reads it with getString before handing it to Gson. The version
            // fields are written but never read back.
            backupData.put("dictionary", gson.toJson(map, mapType));
            backupData.put("app_version_name", "1.0.8");
            backupData.put("app_version_code", 10);
            writeToUri(uri, backupData.toString());
        }
    }

    private void writeToUri(Uri uri, String text) throws IOException {
        // Mode "w" opens the document for writing, and both the stream and the descriptor are
        // closed even if the write throws. getBytes uses the platform default charset.
        ParcelFileDescriptor pfd = this.getContentResolver().openFileDescriptor(uri, "w");
        FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
        try {
            fileOutputStream.write(text.getBytes());
        } finally {
            fileOutputStream.close();
            pfd.close();
        }
    }

    private void restoreDictionary(Uri uri) throws IOException, JSONException {
        // readFromUri joins lines without separators, which leaves the JSON valid because JSON
        // strings cannot contain raw line breaks.
        JSONObject backupData = new JSONObject(readFromUri(uri));
        final Map<String, TreeSet<String>> dictionary = gson.fromJson(backupData.getString("dictionary"), mapType);
        if (dictionary.size() == 0) {
            UiUtils.showSnackbar(stateLayout, getString(R.string.no_dictionary_found), false);
            return;
        }

        // Holds indices into languageCodes; calling remove with an int autoboxes it to an Integer
        // object, so the element itself is removed rather than a position.
        final Set<Integer> selected = new TreeSet<>();
        // This list fixes the index order, and languages is built in parallel with it, so dialog
        // row i stands for languageCodes.get(i).
        final List<String> languageCodes = new ArrayList<>(dictionary.keySet());
        List<String> languages = new ArrayList<>();
        for (int i = 0; i < languageCodes.size(); i++) {
            languages.add(i, LanguageDialog.getLanguageName(languageCodes.get(i)));
        }
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setMultiChoiceItems(languages.toArray(new String[languages.size()]), null, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            selected.add(which);
                        } else {
                            selected.remove(which);
                        }
                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(selected.size() > 0);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.restore, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        for (int position : selected) {
                            String key = languageCodes.get(position);
                            // Each ticked language's word set is handed to SettingsStore under its
                            // code, in ascending row order.
                            SettingsStore.addWords(key, dictionary.get(key));
                        }
                    }
                })
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton returns the button only once the dialog is shown, so Restore is
                // disabled here in onShow rather than at build time.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }
        });
        dialog.show();
    }

    private String readFromUri(Uri uri) throws IOException {
        InputStream inputStream = getContentResolver().openInputStream(uri);
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream));
        StringBuilder text = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
        } finally {
            inputStream.close();
        }
        return text.toString();
    }

    private void updateStateText() {
        stateText.setText(globalSwitch.isChecked() ? globalSwitch.getTextOn() : globalSwitch.getTextOff());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // "is_app_enabled" defaults to true, so the switch reflects the permissions alone until
        // the row or the floating options set it to false.
        if (UiUtils.isAccessibilityServiceEnabled(getApplicationContext()) && UiUtils.canDrawOverlays(getApplicationContext())
                && preferences.getBoolean("is_app_enabled", true)) {
            globalSwitch.setChecked(true);
        } else {
            globalSwitch.setChecked(false);
        }
        updateStateText();
        isPreferenceListenerRegistered = true;
    }

    @Override
    protected void onStop() {
        if (isPreferenceListenerRegistered) {
            preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        }
        super.onStop();
    }

    private void showAccessibilityDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.accessibility_service)
                .setMessage(getString(R.string.accessibility_service_description))
                .setPositiveButton(R.string.enable_service, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is cleared before the listener is registered, so only a later
                        // write of true brings this activity back.
                        preferences.edit().putBoolean("accessibility_toggle_listener", false).apply();
                        isPreferenceListenerRegistered = false;
                        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
                        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        // Request codes 513 and 5629 are not handled in onActivityResult; instead,
                        // onStart re-reads the permissions when the user returns.
                        startActivityForResult(intent, 513);
                    }
                })
                .setNegativeButton(R.string.close, null)
                .show();
    }

    private void showOverlayPermissionDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.draw_overlays)
                .setMessage(getString(R.string.missing_draw_overlays_permission) + " " + getString(R.string.draw_overlays_description))
                .setPositiveButton(R.string.enable, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package:" URI opens the overlay permission page for this app
                        // directly.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 5629);
                    }
                })
                .setNegativeButton(R.string.close, null)
                .show();
    }


    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings the existing MainActivity to the front and removes any
     * activities above it in the task.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key.equals("accessibility_toggle_listener") && sharedPreferences.getBoolean("accessibility_toggle_listener", false)) {
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    };
}
