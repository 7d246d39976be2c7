/*
 * A Robolectric test of the blacklist screen, which lists installed apps with a checkbox each.
 * Test packages are installed on the package manager and one of them is stored as blacklisted
 * before the screen opens from the settings row. The list loads and saves in the background, so
 * the test waits on a condition, bounded in time, before asserting. A text form of the visible
 * rows, such as "Calculator Mail+ Notes ", is checked after taps, a search and the
 * blacklisted-only filter.
 */
package com.kizitonwose.grammarchecker.blacklist;

import android.content.SharedPreferences;
import android.content.pm.*;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import static com.kizitonwose.grammarchecker.AppScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlacklistActivityTest {

    private final MainActivity main = startMain();
    private BlacklistActivity activity;

    /** Idles the main looper until done, for a bounded time. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Waits at most 1000 × 10 ms, 10 seconds, then fails the assertion if the condition still
        // does not hold.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Labels of the rows shown, "+" marking a checked box; taps the row labelled tap. */
    private String rows(String tap) {
        // Idles first so that posted list updates are shown; only rows attached as children of the
        // list are read.
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.blacklistList);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            CharSequence label = ((TextView) row.findViewById(R.id.appName)).getText();
            // The matching row is clicked before its checkbox is read, so the "+" shows the state
            // after the tap.
            if (label.toString().equals(tap)) {
                row.performClick();
            }
            rows.append(label).append(((CheckBox) row.findViewById(R.id.blacklisted)).isChecked() ? "+ " : " ");
        }
        return rows.toString();
    }

    @Test
    public void listsChecksSearchesAndFilters() throws Exception {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(main);
        // commit makes the set stored before the screen reads it.
        preferences.edit().putStringSet("blacklisted_apps", Collections.singleton("org.example.mail")).commit();
        for (String app : new String[] {"Notes", "Calculator", "Mail"}) {
            PackageInfo info = new PackageInfo();
            info.applicationInfo = new ApplicationInfo();
            // Each app gets the package org.example. followed by its name in lower case, which the
            // stored set refers to.
            info.packageName = info.applicationInfo.packageName = "org.example." + app.toLowerCase();
            info.applicationInfo.nonLocalizedLabel = app;
            shadowOf(main.getPackageManager()).installPackage(info);
        }
        clickRow(main, "blacklist_pref");
        activity = Robolectric.buildActivity(BlacklistActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The screen hides the progress bar once the apps are loaded; until then the list may be
        // empty.
        await(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();

        // This app is not listed; the stored package is checked.
        assertEquals("Calculator Mail+ Notes ", rows(null));
        // One blacklisted app out of three listed.
        assertEquals("1 / 3", menu.findItem(R.id.menu_count).getTitle());
        rows("Calculator");
        // Each write reads the stored set on an io thread: let it end first.
        await(() -> preferences.getStringSet("blacklisted_apps", null).size() == 2);
        // Tapping Mail unchecks it; the stored set then holds the calculator only.
        rows("Mail");
        assertEquals("Calculator+ Mail Notes ", rows(null));
        await(() -> "[org.example.calculator]".equals(preferences.getStringSet("blacklisted_apps", null).toString()));

        menu.findItem(R.id.menu_search).expandActionView();
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setQuery("NOT", false);
        // The search is case-insensitive: "NOT" leaves only Notes.
        assertEquals("Notes ", rows(null));

        // The count shows the blacklisted apps only; Back steps back to all first.
        menu.performIdentifierAction(R.id.menu_count, 0);
        assertEquals("Calculator+ ", rows(null));
        // In the blacklisted-only view, the count title becomes a checkbox glyph and the number of
        // blacklisted apps.
        assertEquals("\u2611 1", menu.findItem(R.id.menu_count).getTitle());
        activity.onBackPressed();
        assertEquals("Calculator+ Mail Notes ", rows(null));
        // From the full list, Back closes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
