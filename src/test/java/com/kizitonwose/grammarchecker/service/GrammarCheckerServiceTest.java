/*
 * Robolectric tests for the floating button that the accessibility service adds over focused text
 * fields. Before each test, connect creates and connects the service. Each test then sends it a
 * fake focus event whose source is a node built by node(), and reads the overlay views held by the
 * shadow window manager to see whether a button exists and where it sits. The tests cover four
 * cases: button position and the one-time intro, the blacklist and the global switch, the
 * tap-to-check and text replacement flow, and long-press and drag. State shared with the service
 * lives in the default SharedPreferences and in SettingsStore's per-app positions.
 */
package com.kizitonwose.grammarchecker.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.activity.CorrectionActivity;
import com.kizitonwose.grammarchecker.activity.FloatingSettingsActivity;
import com.kizitonwose.grammarchecker.model.api.GrammarResult;
import com.kizitonwose.grammarchecker.storage.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The floating button the accessibility service shows over other apps' text fields.
 */
@RunWith(RobolectricTestRunner.class)
public class GrammarCheckerServiceTest {
    /**
     * Package name sent with every focus event, and the key under which the button position is
     * saved and read back.
     */
    private static final String APP = "com.example.notes";
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Tests write keys here to steer the service and read keys that the service writes.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
    private GrammarCheckerService service;

    @Before
    public void connect() {
        ShadowSettings.setCanDrawOverlays(true);
        // Marks the intro as already seen, so it does not show up as the next started activity in
        // every test; the first test clears the flag itself.
        preferences.edit().putBoolean("shown_floating_intro", true).commit();
        // setupService only creates the service and runs onCreate, so onServiceConnected has to be
        // called by hand.
        service = Robolectric.setupService(GrammarCheckerService.class);
        service.onServiceConnected();
    }

    /**
     * Returns a focused node whose editable flag decides whether the service should show a button
     * for it.
     */
    private static AccessibilityNodeInfo node(boolean editable, String text) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setEditable(editable);
        node.setFocused(true);
        node.setText(text);
        return node;
    }

    private void focus(String packageName, AccessibilityNodeInfo node) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        event.setPackageName(packageName);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(node);
        service.onAccessibilityEvent(event);
    }

    private List<View> buttons() {
        // The shadow window manager lists every view the service has added, so an empty list means
        // no button is shown.
        return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void focusedFieldGetsTheButtonAtItsAppsPosition() {
        assertTrue(preferences.getBoolean("accessibility_toggle_listener", false));
        // Clears the flag set in connect, so that this test sees the intro open on the first
        // button.
        preferences.edit().putBoolean("shown_floating_intro", false).commit();
        // The saved position, including its negative y, is expected to come back unchanged as the
        // overlay's x and y.
        SettingsStore.saveButtonPosition(APP, 120, -40);

        focus(APP, node(true, "Text"));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) buttons().get(0).getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, params.type);
        assertArrayEquals(new int[]{120, -40}, new int[]{params.x, params.y});
        // Running the main looper lets layout happen, so the width is measured: 40 dp is 40 px at
        // density 1 and 80 px at density 2.
        ShadowLooper.idleMainLooper();
        assertEquals(Math.round(40 * application.getResources().getDisplayMetrics().density), buttons().get(0).getWidth());
        // The first button ever brings the floating intro, only once
        Intent intro = shadowOf(application).getNextStartedActivity();
        assertEquals(FloatingSettingsActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(intro.hasExtra("show_intro"));
        // A second editable field in the same app keeps a single button and starts no second
        // intro.
        focus(APP, node(true, "Other"));
        assertEquals(1, buttons().size());
        assertNull(shadowOf(application).getNextStartedActivity());

        // Focusing a field that is not editable removes the button.
        focus(APP, node(false, "Label"));
        assertTrue(buttons().isEmpty());
    }

    @Test
    public void blacklistedAppOrCheckerOffHasNoButton() {
        preferences.edit().putStringSet("blacklisted_apps", new HashSet<>(Collections.singleton(APP))).commit();
        focus(APP, node(true, "Text"));
        assertTrue(buttons().isEmpty());

        focus("com.example.mail", node(true, "Text"));
        assertEquals(1, buttons().size());
        // Only the preference is committed here, with no new event, yet the button is expected to
        // disappear at once.
        preferences.edit().putBoolean("is_app_enabled", false).commit();
        assertTrue(buttons().isEmpty());
        focus("com.example.mail", node(true, "Text"));
        assertTrue(buttons().isEmpty());
    }

    @Test
    public void tapShowsErrorCountAndCorrectionTextGoesIntoTheField() throws Exception {
        // The test expects four errors to be reported for this text.
        AccessibilityNodeInfo field = node(true, "This are a test. I has a apple.");
        focus(APP, field);
        View button = buttons().get(0);
        TextView counter = (TextView) button.findViewById(R.id.errorCounter);
        button.performClick();
        // The check finishes asynchronously, so the loop polls at most 300 times at 50 ms each (15
        // s in all). Each pass runs the main looper so that posted results reach the view, and the
        // loop stops once the counter is visible.
        for (int i = 0; i < 300 && counter.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("4", counter.getText().toString());
        assertEquals(View.GONE, button.findViewById(R.id.reloadIcon).getVisibility());
        assertEquals(R.drawable.background_fab_error, shadowOf(button.getBackground()).getCreatedFromResId());

        Intent correction = shadowOf(application).getNextStartedActivity();
        assertEquals(CorrectionActivity.class.getName(), correction.getComponent().getClassName());
        // The activity is started from the service rather than from an activity, so it needs
        // NEW_TASK.
        assertTrue((correction.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(4, ((GrammarResult) correction.getSerializableExtra("grammar_object")).getErrors().size());

        // LocalBroadcastManager delivers on the main looper, so the looper is idled before the
        // node is checked.
        LocalBroadcastManager.getInstance(application).sendBroadcast(
                new Intent("action_replace_text").putExtra("extra_corrected_text", "These are tests."));
        ShadowLooper.idleMainLooper();
        // Taking get(0) also checks that setting the text is the first action performed on the
        // field.
        Pair<Integer, Bundle> action = shadowOf(field).getPerformedActionsWithArgs().get(0);
        assertEquals(AccessibilityNodeInfo.ACTION_SET_TEXT, (int) action.first);
        assertEquals("These are tests.", action.second.getCharSequence(
                AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE).toString());
    }

    @Test
    public void longPressOpensOptionsAndDragMovesTheButton() {
        focus(APP, node(true, "Text"));
        View button = buttons().get(0);
        button.performLongClick();
        Intent options = shadowOf(application).getNextStartedActivity();
        assertEquals(FloatingSettingsActivity.class.getName(), options.getComponent().getClassName());
        assertEquals(APP, options.getStringExtra("package_name"));
        // No position was saved in this test, so 300, 0 is the position the button is expected to
        // start at.
        assertEquals(300, options.getIntExtra("x_position", -1));
        assertEquals(0, options.getIntExtra("y_position", -1));

        // The drag moves by (100, 50) from (10, 10) to (110, 60). Added to the start (300, 0),
        // this gives the saved (400, 50).
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 110, 60, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 110, 60, 0));
        assertArrayEquals(new int[]{400, 50}, SettingsStore.loadButtonPosition(APP));
        // A drag must not count as a tap, so no activity is started.
        assertNull(shadowOf(application).getNextStartedActivity());
    }
}
