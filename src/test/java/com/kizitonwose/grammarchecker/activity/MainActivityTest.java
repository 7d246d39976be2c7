/*
 * Robolectric tests of the main screen: the on/off row, the theme chosen from stored preferences
 * and the clock, and the rows of the settings fragment. Each test starts from a fully set-up
 * MainActivity with the intro marked as shown. The helpers find a preference's row in the
 * fragment's list, click it and drain the main looper so that dialogs and pickers appear. The
 * default time zone is saved and put back after every test because one test replaces it.
 */
package com.kizitonwose.grammarchecker.activity;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.*;

import com.google.gson.Gson;
import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.data.model.DisabledRule;
import com.kizitonwose.grammarchecker.model.api.GrammarResult;
import com.kizitonwose.grammarchecker.storage.SettingsStore;
import com.wdullaer.materialdatetimepicker.time.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;
import java.util.concurrent.TimeUnit;

import static com.kizitonwose.grammarchecker.TestUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Captured when the test instance is built, before any test body runs, so restoreZone can put
     * back the zone that darkStylesFollowThemeAndDayTime replaces with a synthetic one.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() {
        // This must be stored before the activity is built: without shown_intro, MainActivity
        // starts SetUpActivity on first start, as SetUpActivityTest shows.
        prefs().edit().putBoolean("shown_intro", true).apply();
        // setup() runs create, start and resume, so the views and the settings fragment exist
        // before any test touches them.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private Intent started() {
        // Each call takes the next intent off the shadow's queue, so the calls must follow the
        // order in which the activity starts screens; it returns null when none is left.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void stateRowTurnsCheckerOnOnlyWithServiceAndOverlays() {
        View row = main.findViewById(R.id.globalStateLayout);
        Switch toggle = main.findViewById(R.id.globalStateSwitch);
        TextView state = main.findViewById(R.id.globalStateTextView);
        // The service is still off, so the tap opens a dialog about the accessibility service
        // instead of switching anything.
        row.performClick();
        assertNotNull(findText(dialogView(), main.getString(R.string.accessibility_service)));
        click(dialogView(), main.getString(R.string.enable_service));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, started().getAction());
        // The activity is paused and stopped before the service is turned on, so the later restart
        // and resume make it read the state again.
        controller.pause().stop();
        enableService();
        // With this flag stored, the app brings MainActivity back itself, with CLEAR_TOP as the
        // only flag.
        prefs().edit().putBoolean("accessibility_toggle_listener", true).apply();
        Intent back = started();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
        controller.restart().resume();

        // The service is on but overlays are still refused, so the switch stays off and the
        // overlay dialog shows.
        row.performClick();
        assertFalse(toggle.isChecked());
        assertNotNull(findText(dialogView(), main.getString(R.string.draw_overlays)));
        ShadowSettings.setCanDrawOverlays(true);
        // With both permissions granted, the same tap now stores is_app_enabled and shows the
        // switch's "on" text.
        row.performClick();
        assertTrue(prefs().getBoolean("is_app_enabled", false));
        assertEquals(toggle.getTextOn(), state.getText());
        // A further tap turns the checker off again and shows the switch's "off" text.
        row.performClick();
        assertFalse(prefs().getBoolean("is_app_enabled", true));
        assertEquals(toggle.getTextOff(), state.getText());
    }

    /**
     * Stores the theme choice and the day window, then builds a new MainActivity and reads its
     * private getThemeResId by reflection. A new activity is built on every call, so each call
     * reads the stored values afresh. The end minute is not passed.
     */
    private static int theme(String theme, int startHour, int startMinute, int endHour) {
        prefs().edit().putString("app_theme", theme).putInt("day_time_start_hour", startHour)
                .putInt("day_time_start_minute", startMinute).putInt("day_time_end_hour", endHour).apply();
        return ReflectionHelpers.callInstanceMethod(Robolectric.setupActivity(MainActivity.class), "getThemeResId");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = CorrectionActivityTest.TextToast.class)
    public void darkStylesFollowThemeAndDayTime() {
        // A zone whose clock now reads 12:30:05; the day ends at hh:30.
        TimeZone.setDefault(new SimpleTimeZone((int) (45005_000L - System.currentTimeMillis() % 86400_000L), "x"));
        // Theme "0" gives the light style even though the clock, 12:30:05, is outside the 13:00 to
        // 14:00 window.
        assertEquals(R.style.AppTheme_NoActionBar, theme("0", 13, 0, 14));
        // Theme "1" gives the dark style even though 12:30:05 falls inside 6:00 to 18:00.
        assertEquals(R.style.AppTheme_Dark_NoActionBar, theme("1", 6, 0, 18));
        // Automatic: the start minute is day, the end minute is not.
        assertEquals(R.style.AppTheme_NoActionBar, theme("2", 12, 30, 13));
        // The window 6:00 to 12:xx ends at the current hour, so 12:30:05 counts as night and the
        // style is dark.
        assertEquals(R.style.AppTheme_Dark_NoActionBar, theme("2", 6, 0, 12));
        // The window starts at 12:31, a minute after the clock, so the style is dark.
        assertEquals(R.style.AppTheme_Dark_NoActionBar, theme("2", 12, 31, 18));
        Intent intro = new Intent().putExtra("show_intro", true);
        // The stored theme is still "2" with the 12:31 window, so the style is dark; the
        // show_intro extra picks the translucent variant.
        assertEquals(R.style.AppTheme_Dark_NoActionBar_Translucent, (int) ReflectionHelpers.callInstanceMethod(
                Robolectric.buildActivity(FloatingSettingsActivity.class, intro).setup().get(), "getThemeResId"));

        // The floating options, the progress of a check and the correction sheet follow the theme.
        GrammarResult result = new Gson().fromJson("{matches: []}", GrammarResult.class);
        // A result with no matches but with text set, to be passed as grammar_object so that the
        // correction sheet has something to show.
        result.setText("Some text");
        prefs().edit().putInt("showcase_correction_view_count", 2).apply();
        // Only app_theme changes from one pass to the next; the day-window keys stored above
        // matter only for theme "2".
        for (String theme : new String[]{"0", "1"}) {
            prefs().edit().putString("app_theme", theme).apply();
            // A package_name extra opens the floating options dialog, which offers the disable
            // action the next line looks for.
            Robolectric.buildActivity(FloatingSettingsActivity.class, new Intent().putExtra("package_name", "a.b")).setup();
            assertEquals(theme.equals("1"), isDark(dialogView(), main.getString(R.string.disable_grammarpal)));
            Robolectric.buildActivity(ShareReceiverActivity.class, new Intent(Intent.ACTION_PROCESS_TEXT)
                    .putExtra(Intent.EXTRA_PROCESS_TEXT, "Some text")).setup();
            // Read before the check's answer, which closes it, is handled.
            View progress = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertEquals(theme.equals("1"), isDark(progress, main.getString(R.string.scanning_text)));
            // Building CorrectionActivity with the result opens the correction sheet, which shows
            // the result's text.
            Robolectric.buildActivity(CorrectionActivity.class, new Intent().putExtra("grammar_object", result)).setup();
            assertEquals(theme.equals("1"), isDark(dialogView(), "Some text"));
        }
    }

    private SettingsFragment settings() {
        // The activity is read through the controller, not the main field, so that after a
        // recreate the fragment of the new activity is found.
        return (SettingsFragment) controller.get().getFragmentManager().findFragmentById(R.id.content_main);
    }

    private ListView list() {
        return settings().getView().findViewById(android.R.id.list);
    }

    private void clickRow(String key) {
        ListView list = list();
        for (int i = 0; i < list.getCount(); i++) {
            // Matches the list item against the preference object itself and clicks every position
            // holding it; if no row matches, nothing is clicked.
            if (list.getItemAtPosition(i) == settings().findPreference(key)) {
                // The adapter builds a new row view for the click, so rows scrolled out of view
                // can be clicked too.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // The click's results, such as a dialog or a recreate, are posted, so the looper is
        // drained before callers inspect them.
        idleMainLooper();
    }

    private String summary(String key) {
        return settings().findPreference(key).getSummary().toString();
    }

    private void pickTime(String tag, int hour, int minute) {
        // Finds the time picker by its fragment tag; the picker must already have been opened by
        // the row click, or the cast result is null.
        Dialog picker = ((TimePickerDialog) controller.get().getFragmentManager().findFragmentByTag(tag)).getDialog();
        ((RadialPickerLayout) picker.findViewById(R.id.mdtp_time_picker)).setTime(new Timepoint(hour, minute));
        // Setting the radial layout and pressing OK sends the chosen time through the same
        // callback a user's choice would.
        picker.findViewById(R.id.mdtp_ok).performClick();
        idleMainLooper();
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void languageAndErrorMarkerRowsStoreTheChoice() {
        clickRow("default_language");
        // The language dialog has two levels: the language first, then its regional variant.
        click(dialogView(), "English");
        click(dialogView(), "English (GB)");
        // The code is stored, while the summary shows the variant's label.
        assertEquals("en-GB", prefs().getString("default_language", null));
        assertEquals("English (GB)", summary("default_language"));
        clickRow("error_marker");
        // The second entry, index 1, is stored as "1" and shown as Underline.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("1", prefs().getString("error_marker", null));
        assertEquals("Underline", summary("error_marker"));
    }

    @Test
    public void themeAndDayTimeRows() {
        // Day time is off until the theme is automatic; the list keeps its place on recreate.
        clickRow("day_time_range");
        // The theme is not automatic yet, so clicking the day-time row opens no start-time picker.
        assertNull(main.getFragmentManager().findFragmentByTag("start_time_tag"));
        list().setSelection(4);
        clickRow("app_theme");
        // Index 2 is the automatic theme, stored as "2"; changing it recreates the screen, which
        // the next idle lets finish.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idleMainLooper();
        assertEquals("2", prefs().getString("app_theme", null));
        // After the recreate the list again starts at row 4, the position set before the theme
        // changed.
        assertEquals(4, list().getFirstVisiblePosition());
        clickRow("day_time_range");
        // The start picker comes first and its OK opens the end picker, so the two calls must run
        // in this order.
        pickTime("start_time_tag", 7, 15);
        pickTime("end_time_tag", 19, 45);
        assertEquals(19, prefs().getInt("day_time_end_hour", 0));
        // The summary shows both times zero-padded in 24-hour form, joined by an en dash.
        assertEquals("07:15 – 19:45", summary("day_time_range"));
    }

    private static void tapDelete(String ruleId) {
        // Climbs from the rule's text to the enclosing row, marked by the mainView id, so that the
        // delete button of that rule's row is clicked.
        View row = findText(dialogView(), ruleId);
        while (row.getId() != R.id.mainView) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.delete).performClick();
    }

    @Test
    public void ignoredRulesAreDeletedWithTwoTaps() {
        clickRow("ignored_rules");
        // With no rules stored, the row shows the no-rules text in the activity's own window
        // rather than in a dialog.
        assertNotNull(findText(main.getWindow().getDecorView(), main.getString(R.string.no_ignored_rules)));
        SettingsStore.addIgnoredRule("en-US", new Gson().fromJson("{id: RULE_A}", DisabledRule.class));
        SettingsStore.addIgnoredRule("fr", new Gson().fromJson("{id: RULE_C}", DisabledRule.class));
        clickRow("ignored_rules");
        // A reference to the dialog is kept so that the test can check later that deleting the
        // last rule closed it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialogView(), "French");
        // One tap does not delete: the French rule is still stored afterwards.
        tapDelete("RULE_C");
        assertEquals(1, SettingsStore.loadIgnoredRules("fr").size());
        // The second tap on the same rule deletes it; the one-second idle lets the delayed removal
        // run.
        tapDelete("RULE_C");
        idleMainLooper(1, TimeUnit.SECONDS);
        // The emptied language leaves the store and the list; the other stays.
        assertEquals(Collections.singleton("en-US"), SettingsStore.loadAllIgnoredRules().keySet());
        assertNull(findText(dialogView(), "French"));
        tapDelete("RULE_A");
        tapDelete("RULE_A");
        idleMainLooper(1, TimeUnit.SECONDS);
        // Deleting the last rule of the last language closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogAndIntentRows() {
        clickRow("open_source_licenses");
        // Choosing a library in the licences dialog shows its licence text.
        click(dialogView(), "Gson");
        TextView licence = dialogView().findViewById(R.id.licenseText);
        assertTrue(licence.getText().toString().startsWith("Copyright (C) 2008 Google Inc.\n\nLicensed under"));
        clickRow("about_languagetool_pref");
        assertNotNull(findText(dialogView(), "1.0.8"));
        clickRow("privacy_policy_pref");
        // The privacy row and the rate row each start an intent whose data carries the target;
        // each started() call takes the next intent in order.
        assertEquals("https://policies.example/privacy-policy", started().getDataString());
        clickRow("rate_app");
        assertEquals("market://details?id=" + main.getPackageName(), started().getDataString());
        clickRow("send_feedback");
        // The feedback row starts an intent that wraps the email intent in EXTRA_INTENT; the
        // address is the scheme-specific part of its data.
        Intent email = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@grammar-checker.example", email.getData().getSchemeSpecificPart());
    }
}
