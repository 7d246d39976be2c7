/*
 * Tests FloatingSettingsActivity started with either a package_name or a show_intro extra plus an
 * x_position. The options dialog is driven by its visible texts: it blacklists the app, turns the
 * app off, or changes the language, and each of these finishes the activity. The intro path taps
 * through two showcase steps and stores the count. The h2000dp qualifier gives a screen 2000 dp
 * tall.
 */
package com.kizitonwose.grammarchecker.activity;

import android.content.Intent;
import android.view.*;
import android.widget.Toast;

import com.kizitonwose.grammarchecker.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.*;
import java.util.concurrent.TimeUnit;

import static com.kizitonwose.grammarchecker.TestUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FloatingSettingsActivityTest {

    private static FloatingSettingsActivity start(String extra) {
        // Whichever extra is named gets the package as its value, and the x position of 120 must
        // reach the dialog window's x attribute.
        Intent intent = new Intent().putExtra(extra, "com.example.notes").putExtra("x_position", 120);
        return Robolectric.buildActivity(FloatingSettingsActivity.class, intent).setup().get();
    }

    @Test
    public void optionsBlacklistTurnOffAndChangeLanguage() {
        prefs().edit().putStringSet("blacklisted_apps", Collections.singleton("com.example.mail")).apply();
        FloatingSettingsActivity activity = start("package_name");
        assertEquals(120, ShadowDialog.getLatestDialog().getWindow().getAttributes().x);
        // Clicking the blacklist row adds this package to the stored set, so both names end up in
        // it.
        click(dialogView(), "Blacklist Unknown app");
        assertEquals(new HashSet<>(Arrays.asList("com.example.mail", "com.example.notes")),
                prefs().getStringSet("blacklisted_apps", null));
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        assertTrue(activity.isFinishing());

        activity = start("package_name");
        click(dialogView(), activity.getString(R.string.disable_grammarpal));
        assertFalse(prefs().getBoolean("is_app_enabled", true));
        assertTrue(activity.isFinishing());

        activity = start("package_name");
        // Changing the language opens further dialogs without finishing. Picking "English" and
        // then "English (GB)" stores "en-GB", and only then does the activity finish.
        click(dialogView(), "Change language (English (US))");
        assertFalse(activity.isFinishing());
        click(dialogView(), "English");
        click(dialogView(), "English (GB)");
        assertEquals("en-GB", prefs().getString("default_language", null));
        assertTrue(activity.isFinishing());
    }

    private static void tapShowcase(FloatingSettingsActivity activity) {
        idleMainLooper(2, TimeUnit.SECONDS);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The showcase is the last child added to the decor view, and clicking it moves the intro
        // on; the two-second idles let each step appear and clear.
        decor.getChildAt(decor.getChildCount() - 1).performClick();
        idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void introShowsTheTwoButtonStepsThenFinishes() {
        FloatingSettingsActivity activity = start("show_intro");
        View button = activity.findViewById(R.id.buttonBackground);
        // The button is 40 dp wide in pixels: 40 at density 1, and round(40 × 2.625) = 105 at
        // density 2.625.
        assertEquals(Math.round(40 * activity.getResources().getDisplayMetrics().density), button.getWidth());
        tapShowcase(activity);
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.errorCounter).getVisibility());
        tapShowcase(activity);
        // Two steps were shown, so the stored count is 2 when the intro finishes.
        assertEquals(2, prefs().getInt("showcase_floating_view_count", 0));
        assertTrue(activity.isFinishing());
    }
}
