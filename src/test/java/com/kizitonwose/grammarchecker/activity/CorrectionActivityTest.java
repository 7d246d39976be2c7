/*
 * Drives CorrectionActivity end to end. Each test sends its text to the checking server, passes
 * the parsed GrammarResult to the activity in an intent, and then works on the dialog sheet the
 * activity shows: spans are read off the text field and the error count off the header list. Every
 * start call refreshes the sheet and text fields, so correct, marks, click and counter act on the
 * newest sheet. Before each test the tour count is set to 5 so the tour stays away; only the tour
 * test resets it. Stored dictionary words, ignored rules and header order are checked through
 * SettingsStore after undo and restart.
 */
package com.kizitonwose.grammarchecker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToastPresenter;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.gson.Gson;
import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.TestUtil;
import com.kizitonwose.grammarchecker.model.api.GrammarResult;
import com.kizitonwose.grammarchecker.storage.SettingsStore;
import com.kizitonwose.grammarchecker.view.ColoredUnderlineSpan;
import com.kizitonwose.grammarchecker.view.CorrectionSpan;
import com.kizitonwose.grammarchecker.view.ScrollViewWithMaxHeight;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The correction screen, with texts checked by the local checking server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CorrectionActivityTest.TextToast.class)
public class CorrectionActivityTest {

    /** Robolectric's toasts have no view; the app targets SDK 28, where a text toast has one. */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        /**
         * A view is created only when the toast has none, so code that reads the toast's view does
         * not get null; a view already set is returned unchanged.
         */
        @Implementation
        protected View getView() {
            if (super.getView() == null) {
                setView(ToastPresenter.getTextToastView(RuntimeEnvironment.getApplication(), ""));
            }
            return super.getView();
        }
    }

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * The latest sheet dialog and its text field, set by start and set again by hand after a
     * recreate.
     */
    private Dialog sheet;
    private TextView text;

    @Before
    public void tourSeen() {
        // A count of 5 means the tour is done, which matches the five steps that
        // tourShowsTheSheetOnFirstUse dismisses one by one.
        prefs.edit().putInt("showcase_correction_view_count", 5).commit();
    }

    /** Checks the text as the app does: a form POST to the server, its answer read by Gson. */
    private static GrammarResult check(String text) throws Exception {
        // Setting doOutput and writing a body turns the connection's default GET into a POST,
        // whose body is the form fields with the text URL-encoded as UTF-8.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8081/v2/check").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("language=en-US&text=" + URLEncoder.encode(text, "UTF-8")).getBytes("UTF-8"));
        }
        // The UTF-8 JSON answer is parsed into GrammarResult, and the checked text is attached to
        // it before it goes into the intent.
        GrammarResult result = new Gson().fromJson(new InputStreamReader(connection.getInputStream(), "UTF-8"), GrammarResult.class);
        result.setText(text);
        return result;
    }

    private ActivityController<CorrectionActivity> start(Intent intent) {
        // setup runs the activity through to resumed; idling then runs anything posted meanwhile,
        // before the latest dialog is taken as the sheet.
        ActivityController<CorrectionActivity> controller = Robolectric.buildActivity(CorrectionActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        sheet = ShadowDialog.getLatestDialog();
        text = (TextView) sheet.findViewById(R.id.textField);
        return controller;
    }

    private ActivityController<CorrectionActivity> start(String checked, boolean forResult) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CorrectionActivity.class)
                .putExtra("grammar_object", check(checked));
        // When forResult is set, a boolean extra under the key "true" is added;
        // withoutCallerTheTextGoesToTheFloatingButton starts the activity both ways.
        return start(forResult ? intent.putExtra("true", true) : intent);
    }

    /**
     * Clicks the mark at the offset through the text's movement method (by keys: Robolectric's
     * legacy text layout maps no touch point to its character), then the row (-1: the last) of the
     * suggestions it opens.
     */
    private void correct(int offset, int row) {
        RecyclerView rows = suggestions(offset);
        // -1 picks the last row laid out; in addedWordAndIgnoredRuleAreStoredUntilUndone that row
        // stores the word or ignores the rule.
        rows.getChildAt(row < 0 ? rows.getChildCount() - 1 : row).performClick();
        ShadowLooper.idleMainLooper();
    }

    private RecyclerView suggestions(int offset) {
        Spannable spannable = (Spannable) text.getText();
        CorrectionSpan span = spannable.getSpans(offset, offset, CorrectionSpan.class)[0];
        // The selection covers exactly the span, so the key press acts on this mark and not on a
        // neighbour.
        Selection.setSelection(spannable, spannable.getSpanStart(span), spannable.getSpanEnd(span));
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper();
        // The suggestions appear in a new dialog, so the list is read from the latest dialog and
        // not from the sheet.
        return (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.suggestionsList);
    }

    /** Presses the view at x, y, holds it for holdMillis and moves it by dx, dy in five steps. */
    private static void touch(View view, float x, float y, float dx, float dy, long holdMillis) {
        // All events share one down time: the moves come 10 ms apart after the hold, and the up 60
        // ms after it. For example, x = 28 and dx = 50 move through 38, 48, 58, 68 and 78.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling for holdMillis moves the clock on, so timed long-press handling fires before the
        // moves start.
        ShadowLooper.idleMainLooper(holdMillis, TimeUnit.MILLISECONDS);
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + holdMillis + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
            ShadowLooper.idleMainLooper();
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + holdMillis + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // A second of idle lets delayed work triggered by the release finish before the test
        // checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Where spans of the type lie in the text, as start-end. */
    private String marks(Class<?> type) {
        Spanned spanned = (Spanned) text.getText();
        List<String> marks = new ArrayList<>();
        // A span over "This" in "This are a test." prints as "0-4", and the list prints in the
        // form [0-4, 5-8].
        for (Object span : spanned.getSpans(0, spanned.length(), type)) {
            marks.add(spanned.getSpanStart(span) + "-" + spanned.getSpanEnd(span));
        }
        return marks.toString();
    }

    /** Clicks the sheet's view; a dismissed dialog tells its listener through the looper. */
    private void click(int id) {
        sheet.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The count on the header's error item, the last one by default. */
    private String counter() {
        RecyclerView header = (RecyclerView) sheet.findViewById(R.id.headerList);
        // This needs a bound view holder at position 3; findViewHolderForAdapterPosition returns
        // null otherwise, which fails the test.
        View error = header.findViewHolderForAdapterPosition(3).itemView;
        return ((TextView) error.findViewById(R.id.errorCounter)).getText().toString();
    }

    @Test
    public void selectedTextIsCorrectedAndReturnedToItsApp() throws Exception {
        Intent selection = new Intent(Intent.ACTION_PROCESS_TEXT)
                .putExtra(Intent.EXTRA_PROCESS_TEXT, "This are a test. I has a apple.");
        // The receiver starts the next activity some time later, so this polls up to 300 times, 50
        // ms apart (15 s in all), idling the looper each time.
        Activity receiver = Robolectric.buildActivity(ShareReceiverActivity.class, selection).setup().get();
        for (int i = 0; i < 300 && shadowOf(receiver).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The receiver started the correction screen for a result, and CorrectionActivity is
        // started here with that same intent.
        Intent intent = shadowOf(receiver).getNextStartedActivityForResult().intent;
        CorrectionActivity activity = start(intent).get();

        // THIS_NNS, PLURAL_VERB_AFTER_THIS, BASE_FORM, EN_A_VS_AN: highlighted, the default marker
        assertEquals("[0-4, 5-8, 19-22, 23-24]", marks(CorrectionSpan.class));
        assertEquals("[0-4, 5-8, 19-22, 23-24]", marks(android.text.style.BackgroundColorSpan.class));
        // Four marks give a count of four.
        assertEquals("4", counter());
        View undo = sheet.findViewById(R.id.undo);
        // Undo stays hidden until a correction has been made.
        assertEquals(View.GONE, undo.getVisibility());

        // Offset 20 lies in "has" (19-22), and row 0 is "have". The text gains a character, so the
        // "a" mark moves from 23-24 to 24-25 and the "has" mark is gone.
        correct(20, 0);
        assertEquals("This are a test. I have a apple.", text.getText().toString());
        assertEquals("[0-4, 5-8, 24-25]", marks(CorrectionSpan.class));
        assertEquals("3", counter());
        // Undo brings back the text and the count, and once nothing is left to undo the button
        // hides again.
        click(R.id.undo);
        assertEquals("This are a test. I has a apple.", text.getText().toString());
        assertEquals("4", counter());
        assertEquals(View.GONE, undo.getVisibility());

        correct(20, 0);
        assertEquals(View.VISIBLE, undo.getVisibility());
        click(R.id.replace);
        assertTrue(activity.isFinishing());
        // The result is passed to the receiver by hand, to check that the corrected text comes
        // back to the calling app with RESULT_OK.
        shadowOf(receiver).receiveResult(intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(receiver).getResultCode());
        assertEquals("This are a test. I have a apple.",
                shadowOf(receiver).getResultIntent().getStringExtra(Intent.EXTRA_PROCESS_TEXT));
    }

    @Test
    public void addedWordAndIgnoredRuleAreStoredUntilUndone() throws Exception {
        // Marker "1" switches marking to coloured underlines, placed over "This", "are" and
        // "recieve".
        prefs.edit().putString("error_marker", "1").commit();
        start("This are a test. I like recieve mails.", true);
        assertEquals("[0-4, 5-8, 24-31]", marks(ColoredUnderlineSpan.class));

        // Offset 25 is in "recieve" (24-31) and offset 1 is in "This". The last row of each stores
        // the word and ignores the rule, so both marks go while the text stays unchanged.
        correct(25, -1);
        correct(1, -1);
        assertEquals("This are a test. I like recieve mails.", text.getText().toString());
        assertEquals("[5-8]", marks(CorrectionSpan.class));
        assertEquals("[5-8]", marks(ColoredUnderlineSpan.class));
        assertEquals("[recieve]", SettingsStore.loadDictionary("en-US").toString());
        assertEquals("THIS_NNS", SettingsStore.loadIgnoredRules("en-US").get(0).getId());

        // Undo reverses the latest action first: the ignored rule goes and the word stays. The
        // second undo removes the word and brings back all three marks and the count of 3.
        click(R.id.undo);
        assertTrue(SettingsStore.loadIgnoredRules("en-US").isEmpty());
        assertEquals("[recieve]", SettingsStore.loadDictionary("en-US").toString());
        click(R.id.undo);
        assertTrue(SettingsStore.loadDictionary("en-US").isEmpty());
        assertEquals("[0-4, 5-8, 24-31]", marks(CorrectionSpan.class));
        assertEquals("3", counter());
    }

    @Test
    public void recreatedScreenOffersOneActionRowThatStoresTheWord() throws Exception {
        // recreate destroys the activity and builds it again, so the sheet and its text field must
        // be looked up anew.
        start("I like recieve mails.", true).recreate();
        ShadowLooper.idleMainLooper();
        sheet = ShadowDialog.getLatestDialog();
        text = (TextView) sheet.findViewById(R.id.textField);
        // Offset 8 lies inside "recieve" (7-14).
        RecyclerView rows = suggestions(8);
        String action = rows.getContext().getString(R.string.add_to_dictionary);
        // The add-to-dictionary action must show on exactly one row after the recreate.
        int actions = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (TestUtil.findText(rows.getChildAt(i), action) != null) actions++;
        }
        assertEquals(1, actions);
        TestUtil.click(rows, action);
        assertEquals("I like recieve mails.", text.getText().toString());
        assertEquals("[recieve]", SettingsStore.loadDictionary("en-US").toString());
    }

    @Test
    public void textScrollViewCapsOnlyWhenAMaximumIsSet() {
        ScrollViewWithMaxHeight scroll = new ScrollViewWithMaxHeight(RuntimeEnvironment.getApplication());
        View child = new View(scroll.getContext());
        child.setMinimumHeight(500);
        scroll.addView(child);
        int width = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        // With no maximum set, the 500 px child decides the height under both an AT_MOST limit of
        // 900 and an unspecified spec; once a maximum of 400 is set, the same unspecified measure
        // is capped at 400.
        scroll.measure(width, View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.AT_MOST));
        assertEquals(500, scroll.getMeasuredHeight());
        scroll.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(500, scroll.getMeasuredHeight());
        scroll.setMaxHeight(400);
        scroll.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(400, scroll.getMeasuredHeight());
    }

    @Test
    public void withoutCallerTheTextGoesToTheFloatingButton() throws Exception {
        final List<Intent> broadcasts = new ArrayList<>();
        // Local broadcasts of "action_replace_text" are collected to see where the corrected text
        // goes.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("action_replace_text"));
        CorrectionActivity activity = start("I like recieve mails.", false).get();
        // Row 0 for "recieve" is "receive".
        correct(8, 0);
        click(R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("I like receive mails.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(activity.isFinishing());

        // Without the "true" extra, replace sends the text in a local broadcast and finishes with
        // no result intent.
        click(R.id.replace);
        assertEquals("I like receive mails.", broadcasts.get(0).getStringExtra("extra_corrected_text"));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());

        // Close ends without a result, even for a caller that waits for one
        activity = start("I like recieve mails.", true).get();
        click(R.id.close);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
        // The count stays at 1, so close sent no broadcast either.
        assertEquals(1, broadcasts.size());
    }

    @Test
    public void swipedAndDraggedHeaderSurvivesARestart() throws Exception {
        ActivityController<CorrectionActivity> controller = start("I like recieve mails.", false);
        // The first start shows the drag-to-reorder hint as a toast.
        assertEquals(controller.get().getString(R.string.drag_to_reorder), ShadowToast.getTextOfLatestToast());
        RecyclerView header = (RecyclerView) sheet.findViewById(R.id.headerList);
        // Swiping first: under Robolectric a finished drag is forgotten only when the list draws
        touch(header, 28, 84, 50, 0, 0);
        touch(header, 28, 28, 0, 80, 1000);
        click(R.id.close);
        // The activity is destroyed outright, so the second start builds a new one that can only
        // know the order from stored state.
        controller.pause().stop().destroy();

        start("I like recieve mails.", false);
        header = (RecyclerView) sheet.findViewById(R.id.headerList);
        assertEquals(Arrays.asList("replace", "close", "error"), headerOrder(header));
        assertEquals(Arrays.asList("replace", "close", "error"), SettingsStore.loadHeaderItems());
    }

    private static List<String> headerOrder(RecyclerView header) {
        List<String> order = new ArrayList<>();
        for (int i = 0; i < header.getAdapter().getItemCount(); i++) {
            int id = header.findViewHolderForAdapterPosition(i).itemView.getId();
            // Any id other than close, copy or replace counts as "error".
            order.add(id == R.id.close ? "close" : id == R.id.copy ? "copy" : id == R.id.replace ? "replace" : "error");
        }
        return order;
    }

    @Test
    public void tourShowsTheSheetOnFirstUse() throws Exception {
        // At 0 the tour runs, and each dismissed step must raise the stored count by one, up to 5.
        prefs.edit().putInt("showcase_correction_view_count", 0).commit();
        start("I like recieve mails.", false);
        // The tour views sit in the window manager and not in the sheet, so they are found through
        // its shadow, and the last TapTargetView is taken as the current step; if none is shown,
        // tour stays null and the test fails.
        ShadowWindowManagerImpl windows = Shadow.extract(sheet.getContext().getSystemService(Context.WINDOW_SERVICE));
        for (int step = 1; step <= 5; step++) {
            TapTargetView tour = null;
            for (View view : windows.getViews()) {
                if (view instanceof TapTargetView) tour = (TapTargetView) view;
            }
            tour.dismiss(true);
            // A second of idle lets the dismissal finish and the next step appear.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(step, prefs.getInt("showcase_correction_view_count", 0));
        }
    }
}
