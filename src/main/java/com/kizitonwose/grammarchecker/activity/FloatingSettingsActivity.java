/*
 * Runs as a see-through host for one of two things, chosen by the launching intent. With a
 * "show_intro" extra, it shows a small floating-button view and hands it to the showcase helper.
 * Otherwise, it shows a title-less options dialog for the app named by the "package_name" extra,
 * placed at the "x_position" and "y_position" offsets. Option taps arrive in onOptionClick, which
 * writes shared preferences and then dismisses the dialog. The dialog's dismiss listener finishes
 * the activity unless finishOnDismiss was cleared, which lets the language option outlive the
 * options dialog.
 */
package com.kizitonwose.grammarchecker.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.activity.base.DarkTranslucentActivity;
import com.kizitonwose.grammarchecker.adapter.LanguageChooserAdapter;
import com.kizitonwose.grammarchecker.adapter.OptionsAdapter;
import com.kizitonwose.grammarchecker.intro.ShowcaseHelper;
import com.kizitonwose.grammarchecker.intro.setup.LanguageDialog;
import com.kizitonwose.grammarchecker.model.DictionaryStore;
import com.kizitonwose.grammarchecker.util.UiUtils;

import java.util.HashSet;
import java.util.Set;

public class FloatingSettingsActivity extends DarkTranslucentActivity implements OptionsAdapter.OnOptionClickListener {
    private SharedPreferences preferences;
    /**
     * Target app from the "package_name" extra, and null in intro mode; it supplies the label
     * shown in the options list and the entry written to the blacklist.
     */
    private String packageName;
    /**
     * Created only in the options branch, yet onOptionClick reads it, so options must come from
     * this dialog.
     */
    private AlertDialog dialog;
    /**
     * Read by the options dialog's dismiss listener, whether the dismissal comes from an option or
     * from the user; true closes the whole activity along with the dialog.
     */
    boolean finishOnDismiss = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (getIntent().hasExtra("show_intro")) {
            // Set up a mini floating button for the intro showcase, at the layout's size
            setContentView(R.layout.floating_button_mini);
            // The background view is what the showcase highlights, while the reload icon inside it
            // is tinted white.
            View view = findViewById(R.id.buttonBackground);
            ((ImageView) view.findViewById(R.id.reloadIcon)).setColorFilter(Color.WHITE);
            ShowcaseHelper.showFloatingShowcase(this, view);
        } else {
            packageName = getIntent().getStringExtra("package_name");
            View layout = LayoutInflater.from(this).inflate(R.layout.dialog_floating_settings, null);
            RecyclerView list = (RecyclerView) layout.findViewById(R.id.list);
            UiUtils.setupRecyclerView(list);
            // The activity is passed both as context and as the click listener, so taps come back
            // to onOptionClick with their list position.
            list.setAdapter(new OptionsAdapter(this, this, UiUtils.getAppLabel(packageName, this)));

            dialog = new AlertDialog.Builder(this, R.style.DialogWrapContentWidth)
                    .setView(layout)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (finishOnDismiss) {
                                finish();
                            }
                        }
                    })
                    .create();
            // Window features must be requested before the dialog is shown, which is why this
            // precedes show().
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Offsets come from the caller; when the extras are absent, the dialog is placed at x
            // 300 and y 0.
            params.x = getIntent().getIntExtra("x_position", 300);
            params.y = getIntent().getIntExtra("y_position", 0);
            params.windowAnimations = R.style.ShareReceiveDialogAnimation;
            window.setAttributes(params);
            dialog.show();
        }
    }

    @Override
    public void onOptionClick(String option, int position) {
        // Reset on every tap so that positions 0 and 1, and any unexpected position, finish the
        // activity when the dialog is dismissed below.
        finishOnDismiss = true;
        switch (position) {
            case 0:
                //Blacklist the app
                Set<String> blacklist = new HashSet<>(preferences.getStringSet("blacklisted_apps", new HashSet<String>()));
                blacklist.add(packageName);
                preferences.edit().putStringSet("blacklisted_apps", blacklist).apply();
                UiUtils.showToastWithLength(this, getString(R.string.blacklisted_app, UiUtils.getAppLabel(packageName, this)), false);
                break;

            case 1:
                //Global toggle
                preferences.edit().putBoolean("is_app_enabled", false).apply();
                UiUtils.showToastWithLength(this, getString(R.string.disabled_grammarpal), false);
                break;

            case 2:
                // Pick the default language; finish once that dialog closes
                finishOnDismiss = false;
                // "default_language" is written only when the listener fires with a chosen store,
                // stored as that store's long code.
                AlertDialog languageDialog = LanguageDialog.showLanguageDialog(this, new LanguageChooserAdapter.OnLanguageSelectedListener() {
                    @Override
                    public void onLanguageSelected(DictionaryStore store) {
                        preferences.edit().putString("default_language", store.getLongCode()).apply();
                    }
                });
                // The activity is finished here instead, because clearing finishOnDismiss above
                // stops the options dialog from doing it.
                languageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                languageDialog.show();
                break;
        }
        // The language dialog has already been shown when this runs for position 2, so the
        // activity stays open until that second dialog closes.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
