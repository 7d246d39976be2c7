/*
 * A Robolectric test of the per-language dictionary screen. The manage row in settings first
 * offers a language, and the chosen code reaches DictionaryActivity as an extra. The tap helper
 * opens the add or edit dialog, types a word and presses a button, then checks the snackbar that
 * names the outcome. Adding, a duplicate, editing and deleting are each checked against both the
 * list and SettingsStore.
 */
package com.kizitonwose.grammarchecker.dictionary;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.activity.MainActivity;
import com.kizitonwose.grammarchecker.storage.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import static android.content.DialogInterface.*;
import static com.kizitonwose.grammarchecker.AppScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DictionaryActivityTest {

    private DictionaryActivity activity;

    /** Taps view, types word (if any) in the dialog, clicks button, expects the snackbar. */
    private void tap(View view, String word, int button, int snackbar) {
        view.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.wordEditText);
        if (word != null) {
            // The field is cleared first to check that OK is disabled while the word is empty.
            field.setText("");
            assertFalse(dialog.getButton(BUTTON_POSITIVE).isEnabled());
            field.setText(word);
        }
        dialog.getButton(button).performClick();
        assertEquals(activity.getString(snackbar), snackbar(activity));
    }

    private TextView row(int position) {
        ShadowLooper.idleMainLooper();
        // Each row is a TextView that is a direct child of the list, so a position here is a
        // visible row.
        return (TextView) ((ViewGroup) activity.findViewById(R.id.wordsList)).getChildAt(position);
    }

    @Test
    public void chooseAddEditDeleteWords() {
        SettingsStore.addWord("fr", "bonjour");
        MainActivity main = startMain();
        clickRow(main, "manage_dictionary");
        // fr has a dictionary and en-US is the default: the chooser offers both.
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, chooser.getListView().getCount());
        // Index 0 is fr, which the started intent carries as language_code.
        chooser.getListView().performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("fr", intent.getStringExtra("language_code"));
        activity = Robolectric.buildActivity(DictionaryActivity.class, intent).setup().get();
        assertEquals("bonjour", row(0).getText().toString());

        View fab = activity.findViewById(R.id.fab);
        tap(fab, "merci", BUTTON_POSITIVE, R.string.saved);
        // Words are compared without case.
        tap(fab, "Merci", BUTTON_POSITIVE, R.string.error_occurred_message);
        // Tapping a row opens the same dialog to edit that word: merci is replaced by salut.
        tap(row(1), "salut", BUTTON_POSITIVE, R.string.updated);
        assertEquals("[bonjour, salut]", SettingsStore.loadDictionary("fr").toString());
        assertEquals("salut", row(1).getText().toString());

        // In the edit dialog the neutral button deletes; after two deletes the dictionary is empty
        // and the empty view shows.
        tap(row(0), null, BUTTON_NEUTRAL, R.string.deleted);
        tap(row(0), null, BUTTON_NEUTRAL, R.string.deleted);
        assertTrue(SettingsStore.loadDictionary("fr").isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
    }
}
