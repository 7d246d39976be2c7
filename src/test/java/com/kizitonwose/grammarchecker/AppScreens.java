/*
 * Drives the app's screens from a test the way a user would. startMain marks the intro as seen in
 * the default preferences before it builds MainActivity, so the launcher opens on its main
 * content. clickRow then finds a preference row by its key in the content fragment's list and
 * clicks it, and snackbar reads the text of the snackbar on show. Each step idles the main looper,
 * so work the app posted has run before the caller looks.
 */
package com.kizitonwose.grammarchecker;

import android.app.Activity;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.kizitonwose.grammarchecker.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The screens as the user reaches and sees them. */
public final class AppScreens {

    /** The launcher activity once set up. */
    public static MainActivity startMain() {
        // commit writes synchronously, so the flag is stored before the activity reads it during
        // setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("shown_intro", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    public static void clickRow(MainActivity main, String key) {
        ListView list = main.getFragmentManager().findFragmentById(R.id.content_main).getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // No row carries the key, so the test fails with the key as its message.
        throw new AssertionError(key);
    }

    public static String snackbar(Activity activity) {
        ShadowLooper.idleMainLooper();
        return ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString();
    }
}
