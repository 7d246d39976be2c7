/*
 * Drives the settings screen: each clickable preference is routed through onPreferenceClick by its
 * key, and a theme change recreates the activity. The day-time range is picked in two chained time
 * pickers; the start picker's onTimeSet keeps the start in the startHour and startMinute fields
 * and opens the end picker, whose onTimeSet writes all four values to shared preferences, updates
 * the summary and recreates the activity. The list's scroll position is written to preferences in
 * onSaveInstanceState and read back and cleared in onStart, so it survives those recreations;
 * listView must be set by onViewCreated before either runs.
 */
package com.kizitonwose.grammarchecker.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.adapter.IgnoredRulesAdapter;
import com.kizitonwose.grammarchecker.adapter.LanguageChooserAdapter;
import com.kizitonwose.grammarchecker.adapter.OpenSourceAdapter;
import com.kizitonwose.grammarchecker.blacklist.BlacklistActivity;
import com.kizitonwose.grammarchecker.dictionary.DictionaryActivity;
import com.kizitonwose.grammarchecker.intro.setup.LanguageDialog;
import com.kizitonwose.grammarchecker.model.DictionaryStore;
import com.kizitonwose.grammarchecker.model.License;
import com.kizitonwose.grammarchecker.model.RuleGroup;
import com.kizitonwose.grammarchecker.data.model.DisabledRule;
import com.kizitonwose.grammarchecker.storage.SettingsStore;
import com.kizitonwose.grammarchecker.util.BackupActionBus;
import com.kizitonwose.grammarchecker.util.UiUtils;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SettingsFragment extends PreferenceFragment implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Assigned in onViewCreated; read by onSaveInstanceState and onStart for the scroll position.
     */
    private ListView listView;
    private SharedPreferences preferences;
    private Preference languagePreference;

    private Preference dayTimePreference;


    /**
     * Pads single-digit values with a leading zero, e.g. 7 gives "07" while 30 stays "30".
     */
    private String formatTwoDigits(int value) {
        return String.valueOf(value < 10 ? "0" + value : value);
    }
    /**
     * Shows the range as HH:MM – HH:MM, e.g. 6, 30, 18, 30 gives "06:30 – 18:30".
     */
    private void updateDayTimeSummary (int hourStart, int minuteStart, int hourEnd, int minuteEnd) {
        String summary = formatTwoDigits(hourStart) + ":" + formatTwoDigits(minuteStart) + " – "
                + formatTwoDigits(hourEnd) + ":" + formatTwoDigits(minuteEnd);
        dayTimePreference.setSummary(summary);
    }

    /**
     * Hold the start time chosen in the first picker until the end picker finishes; the end
     * picker's lower bound and the saved start both come from these fields, and showTimePicker
     * reaches them through this. because its own locals share the names.
     */
    int startHour, startMinute;
    /**
     * Opens one picker in 24-hour mode, preset to the stored start or end time (defaults 06:30 and
     * 18:30). The tag passed to show tells onTimeSet which step finished; the end picker gets a
     * dark theme and a minimum one minute after the chosen start.
     */
    private void showTimePicker (boolean isStart) {
        SharedPreferences prefs = dayTimePreference.getSharedPreferences();
        int startHour = prefs.getInt("day_time_start_hour", 6);
        int startMinute = prefs.getInt("day_time_start_minute", 30);
        int endHour = prefs.getInt("day_time_end_hour", 18);
        int endMinute = prefs.getInt("day_time_end_minute", 30);

        TimePickerDialog tpd = TimePickerDialog.newInstance(SettingsFragment.this,
                isStart ? startHour : endHour, isStart ? startMinute : endMinute, true);
        tpd.vibrate(false);
        tpd.setThemeDark(!isStart);
        tpd.setTitle(isStart ? getActivity().getString(R.string.sunrise_time).toUpperCase() : getActivity().getString(R.string.sunset_time).toUpperCase());
        tpd.setRetainInstance(false);
        if (!isStart) {
            // The end time must come after the start time just picked
            int minEndHour = this.startHour, minEndMinute = this.startMinute;
            // Moving past minute 59 carries into the next hour, wrapping 23 to 0; e.g. a start of
            // 14:59 gives a minimum of 15:00, while 14:20 gives 14:21.
            if (this.startMinute == 59) {
                minEndHour = (this.startHour == 23) ? 0 : this.startHour + 1;
            }

            minEndMinute = (this.startMinute == 59) ? 0 : this.startMinute + 1;

            // A start of 23:59 would wrap to 00:00, so the minimum is held at 23:59 instead.
            if (minEndHour == 0 && minEndMinute == 0 ) {
                minEndHour = 23;
                minEndMinute = 59;
            }

            tpd.setMinTime(new Timepoint(minEndHour, minEndMinute));
        }
        tpd.show(getActivity().getFragmentManager(), isStart ? "start_time_tag" : "end_time_tag");

    }

    @Override
    public void onTimeSet(TimePickerDialog tpd, int hour, int minute, int second) {
        switch (tpd.getTag()) {
            case "start_time_tag":
                startHour = hour;
                startMinute = minute;
                showTimePicker(false);
                break;
            case "end_time_tag":
                int endHour = hour;
                int endMinute = minute;
                updateDayTimeSummary(startHour, startMinute, endHour, endMinute);
                // All four values are written together so the stored range always comes from one
                // completed pick.
                preferences.edit()
                        .putInt("day_time_start_hour", startHour)
                        .putInt("day_time_start_minute", startMinute)
                        .putInt("day_time_end_hour", endHour)
                        .putInt("day_time_end_minute", endMinute).apply();
                // onSaveInstanceState records the scroll position before this recreation, and
                // onStart restores it afterwards.
                getActivity().recreate();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);

        languagePreference = findPreference("default_language");

        dayTimePreference = findPreference("day_time_range");

        preferences = getPreferenceManager().getSharedPreferences();

        // Shows the saved language's name, falling back to en-US when none is stored.
        languagePreference.setSummary(
                LanguageDialog.getLanguageName(
                        preferences.getString(languagePreference.getKey(),
                                "en-US")
                )
        );

        languagePreference.setOnPreferenceClickListener(this);
        findPreference("manage_dictionary").setOnPreferenceClickListener(this);
        findPreference("ignored_rules").setOnPreferenceClickListener(this);
        findPreference("blacklist_pref").setOnPreferenceClickListener(this);
        findPreference("about_languagetool_pref").setOnPreferenceClickListener(this);
        findPreference("backup_dictionary_pref").setOnPreferenceClickListener(this);
        findPreference("restore_dictionary_pref").setOnPreferenceClickListener(this);
        findPreference("privacy_policy_pref").setOnPreferenceClickListener(this);
        findPreference("rate_app").setOnPreferenceClickListener(this);
        findPreference("send_feedback").setOnPreferenceClickListener(this);
        findPreference("open_source_licenses").setOnPreferenceClickListener(this);

        updateDayTimeSummary (preferences.getInt("day_time_start_hour", 6),
                preferences.getInt("day_time_start_minute", 30),
                preferences.getInt("day_time_end_hour", 18),
                preferences.getInt("day_time_end_minute", 30));

        ListPreference themePreference = (ListPreference) findPreference("app_theme");
        // The range preference is enabled only while app_theme holds "2"; a theme change recreates
        // the activity, which runs this check again.
        dayTimePreference.setEnabled(themePreference.getValue().equals("2"));
        dayTimePreference.setOnPreferenceClickListener(this);
       themePreference.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case "app_theme":
                String currentTheme = preference.getSharedPreferences().getString("app_theme", "0");
                    if (currentTheme.equals(newValue)) {
                        return false;
                    }
                        getActivity().recreate();
                break;
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case "default_language":

                LanguageDialog.showLanguageDialog(getActivity(), new LanguageChooserAdapter.OnLanguageSelectedListener() {
                    @Override
                    public void onLanguageSelected(DictionaryStore language) {
                        // Stores the long code, which onCreate reads back for the summary, and
                        // updates the summary at once.
                        preferences.edit()
                                .putString("default_language", language.getLongCode())
                                .apply();
                        languagePreference.setSummary(language.getName());
                    }
                }).show();

                break;
            case "manage_dictionary":

                // Offers the languages that already have a dictionary plus the default language,
                // opening DictionaryActivity directly when there is only one choice.
                Set<String> dictionaryNames = SettingsStore.loadDictionaryNames();

                String defaultLanguageCode = preferences.getString("default_language", "en-US");

                Intent intent = new Intent(getActivity(), DictionaryActivity.class);

                // With no stored dictionaries the default language is opened without asking.
                if (dictionaryNames.size() < 1) {
                    intent.putExtra("language_code", defaultLanguageCode);
                    startActivity(intent);
                    break;
                }

                // codes and names stay parallel, so index i of the dialog list maps to
                // codes.get(i).
                List<String>   codes = new ArrayList<>();
                List<String>   names = new ArrayList<>();
                for (String code : dictionaryNames) {
                    codes.add(code);
                    names.add(LanguageDialog.getLanguageName(code));
                }

                boolean hasDefault = false;
                for (String code : codes) {
                    if (defaultLanguageCode.equals(code)) {
                        hasDefault = true;
                    }
                }
                // Appends the default when it has no dictionary yet; e.g. stored {fr, de} with
                // default en-US gives three entries, while stored {en-US} alone gives one and
                // skips the dialog.
                if (!hasDefault) {
                    codes.add(defaultLanguageCode);
                    names.add(LanguageDialog.getLanguageName(defaultLanguageCode));
                }

                if (codes.size() == 1) {
                    intent.putExtra("language_code", codes.get(0));
                    startActivity(intent);
                    break;
                }

                //show dialog
                new AlertDialog.Builder(getActivity())
                        .setItems(names.toArray(new String[names.size()]),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The same intent is reused; each tap overwrites its
                                        // language_code extra before starting the activity.
                                        intent.putExtra("language_code", codes.get(i));
                                        startActivity(intent);
                                    }
                                }).show();
                break;
            case "day_time_range":
                showTimePicker(true);
                break;
            case "blacklist_pref":
                startActivity(new Intent(getActivity(), BlacklistActivity.class));
                break;
            case "backup_dictionary_pref":
                // Backup and restore are only posted as actions on BackupActionBus; this fragment
                // does not carry them out itself.
                BackupActionBus.post(BackupActionBus.BackupAction.BACKUP);
                break;
            case "restore_dictionary_pref":
                BackupActionBus.post(BackupActionBus.BackupAction.RESTORE);
                break;

            case "privacy_policy_pref":

                Intent privacyPolicy = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policies.example/privacy-policy"));
                startActivity(privacyPolicy);
                break;

            case "about_languagetool_pref":

                AboutDialogFragment fragment = new AboutDialogFragment();
                fragment.show(getFragmentManager(), "fragment_about_language_tool");
                break;

            case "rate_app":

                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent rate = new Intent(Intent.ACTION_VIEW, uri);
                // These flags open the store page in its own task, not kept in the history once
                // the user leaves it.
                rate.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(rate);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                }

                break;
            case "send_feedback":

                // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the subject is
                // the app name and the body starts empty.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "feedback@grammar-checker.example", null));
                //set intent.extra
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                getActivity().startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));

                break;
            case "ignored_rules":

                Map<String, List<DisabledRule>> ignoredRules = SettingsStore.loadAllIgnoredRules();
                List<RuleGroup> rules = new ArrayList<>();

                // An empty store shows a snackbar instead of a dialog, which also keeps
                // expandParent(0) below from running on an empty list.
                if (ignoredRules.size() < 1) {
                    UiUtils.showSnackbar(getView(), getString(R.string.no_ignored_rules), true);
                    break;
                }

                // One group per language key, titled with that language's name and holding its
                // disabled rules.
                for (String key : ignoredRules.keySet()) {
                    rules.add(new RuleGroup(
                            LanguageDialog.getLanguageName(key),
                            key,
                            ignoredRules.get(key)));
                }

                View currentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_stepper_step4, null);
                RecyclerView languageRecycler = (RecyclerView) currentView.findViewById(R.id.languageList);
                languageRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

                final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setView(currentView)
                        .create();

                // The adapter's callback closes the dialog once the user has removed every rule.
                IgnoredRulesAdapter ruleAdapter =
                        new IgnoredRulesAdapter(getActivity(), rules, new IgnoredRulesAdapter.OnRulesEmptyListener() {
                            @Override
                            public void onAllRulesRemoved() {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                languageRecycler.setAdapter(ruleAdapter);
                // Opens the first language group so its rules are visible when the dialog appears.
                ruleAdapter.expandParent(0);
                dialog.show();

                break;
            case "open_source_licenses":

                // Reuses the step-4 stepper layout only for its RecyclerView, filled here with a
                // fixed list of library licenses.
                View openSourceView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_stepper_step4, null);
                RecyclerView openSourceRecycler = (RecyclerView) openSourceView.findViewById(R.id.languageList);
                openSourceRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setView(openSourceView);

                final AlertDialog openSourceDialog = builder.create();

                List<License> licenses = new ArrayList<>();

                licenses.add(new License("Gson",
                        "Copyright (C) 2008 Google Inc.",
                        License.LicenseType.APACHE20));

                licenses.add(new License("TapTargetView",
                        "Copyright 2016 Keepsafe Software Inc.",
                        License.LicenseType.APACHE20));

                licenses.add(new License("Material DateTime Picker",
                        "Copyright (c) 2015 Alex Sample",
                        License.LicenseType.APACHE20));

                licenses.add(new License("Steppers",
                        "Copyright (C) 2015-2017 Sam Placeholder.",
                        License.LicenseType.APACHE20));

                licenses.add(new License("Retrofit",
                        "Copyright 2013 Square, Inc.",
                        License.LicenseType.APACHE20));

                licenses.add(new License("Expandable RecyclerView",
                        "Copyright (c) 2015 Big Nerd Ranch",
                        License.LicenseType.MIT));

                OpenSourceAdapter openSourceAdapter = new OpenSourceAdapter(getActivity(), licenses);
                openSourceRecycler.setAdapter(openSourceAdapter);
                openSourceDialog.show();

                break;
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the first visible row and its offset below the list's top padding, e.g. a row top
        // at 40 with padding 16 gives 24; an empty list has no child, so the offset is 0. The
        // values go to shared preferences, which onStart reads after a recreate.
        final int index = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        final int y = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());

        preferences.edit().putInt("key_list_index", index).putInt("key_list_top", y).apply();

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restores the saved position, then resets both keys to 0 so a later start without a fresh
        // save opens at the top.
        int index = preferences.getInt("key_list_index", 0);
        int y = preferences.getInt("key_list_top", 0);
        listView.setSelectionFromTop(index, y);

        preferences.edit().putInt("key_list_index", 0).putInt("key_list_top", 0).apply();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // android.R.id.list is the list a PreferenceFragment shows its preferences in; it must be
        // set before onStart runs.
        listView = (ListView) view.findViewById(android.R.id.list);
    }
}
