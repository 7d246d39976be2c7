/*
 * Has two roles joined by local broadcasts. startCheck, callable from any context, posts a text to
 * LanguageTool with the default language and the ignored rules, drops matches that are dictionary
 * words, and broadcasts success or failure tagged with a request id. As an accessibility service
 * it follows events to keep a floating button over the focused editable field of an app that is
 * not blacklisted. A tap checks that field's text, and the receiver accepts only the result whose
 * id matches requestId, updating the counter and opening CorrectionActivity. A replace broadcast
 * from that activity writes the corrected text back into the field through ACTION_SET_TEXT.
 */
package com.kizitonwose.grammarchecker.service;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.activity.CorrectionActivity;
import com.kizitonwose.grammarchecker.activity.FloatingSettingsActivity;
import com.kizitonwose.grammarchecker.data.model.DisabledRule;
import com.kizitonwose.grammarchecker.data.model.GrammarMatch;
import com.kizitonwose.grammarchecker.model.api.GrammarResult;
import com.kizitonwose.grammarchecker.storage.SettingsStore;
import com.kizitonwose.grammarchecker.util.UiUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Checks texts with LanguageTool and, as the app's accessibility service, shows the floating
 * button over other apps' text fields.
 */
public class GrammarCheckerService extends AccessibilityService implements View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener, SharedPreferences.OnSharedPreferenceChangeListener {

    private SharedPreferences preferences;
    /**
     * Set in onServiceConnected; showButton, hideButton and the drag code use it.
     */
    private WindowManager windowManager;
    /** The floating button, null while hidden, and its window's layout. */
    private View button;
    private WindowManager.LayoutParams params;
    /** The focused text field the button belongs to, and its app. */
    private AccessibilityNodeInfo field;
    /**
     * Keys the saved button position and the blacklist check.
     */
    private String packageName;
    /** The request id of the field's check under way. */
    private String requestId;
    /** Where a touch on the button started, relative to the window, and whether it moved it. */
    private float touchX, touchY;
    /**
     * Set once a move passes the touch slop; ACTION_UP reads it to tell a drag from a tap.
     */
    private boolean dragged;

    /**
     * LanguageTool's HTTP API.
     */
    interface LanguageToolApi {
        /**
         * Form-encoded POST; disabledRules is a comma-separated list of rule ids, e.g. "A,B".
         */
        @FormUrlEncoded
        @POST("v2/check")
        Call<GrammarResult> check(@Field("language") String language, @Field("text") String text,
                                  @Field("disabledRules") String disabledRules);
    }

    /**
     * Checks text in the default language and broadcasts the result with the given action and
     * request id. Ignored rules are not checked and matches of dictionary words are dropped.
     */
    public static void startCheck(Context context, final String text, final String requestId, final String action) {
        // The callback runs later, so it holds the application context rather than a caller that
        // may be gone by then.
        final Context appContext = context.getApplicationContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        // Falls back to "en-US" when no default is stored; the same code selects both the ignored
        // rules and the dictionary.
        final String language = preferences.getString("default_language", "en-US");

        List<String> disabledRules = new ArrayList<>();
        for (DisabledRule rule : SettingsStore.loadIgnoredRules(language)) {
            disabledRules.add(rule.getId());
        }

        // A new client for each check, so a changed server_url applies from the next check.
        LanguageToolApi api = new Retrofit.Builder()
                .baseUrl(preferences.getString("server_url", appContext.getString(R.string.server_url)))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(LanguageToolApi.class);

        api.check(language, text, TextUtils.join(",", disabledRules)).enqueue(new Callback<GrammarResult>() {
            @Override
            public void onResponse(Call<GrammarResult> call, Response<GrammarResult> response) {
                // Retrofit leaves body null for a non-success HTTP response, which is then
                // reported like a network failure.
                GrammarResult result = response.body();
                if (result == null) {
                    onFailure(call, null);
                    return;
                }
                Set<String> dictionary = SettingsStore.loadDictionary(language);
                Iterator<GrammarMatch> matches = result.getErrors().iterator();
                while (matches.hasNext()) {
                    GrammarMatch match = matches.next();
                    // An exact string match of the flagged text: offset 0 and length 3 in "teh
                    // cat" give "teh", which is dropped only if the dictionary holds "teh"
                    // exactly.
                    if (dictionary.contains(text.substring(match.getOffset(), match.getOffset() + match.getLength()))) {
                        matches.remove();
                    }
                }
                // The response carries no text, so the sent text is attached for the correction
                // screen.
                result.setText(text);
                broadcast(new Intent(action).putExtra("is_successful", true).putExtra("grammar_object", result));
            }

            @Override
            public void onFailure(Call<GrammarResult> call, Throwable t) {
                broadcast(new Intent(action).putExtra("is_successful", false)
                        .putExtra("failure_reason", appContext.getString(R.string.error_occurred_try_again)));
            }

            private void broadcast(Intent intent) {
                // Every broadcast, success or failure, carries the id, which receivers compare
                // with their own.
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent.putExtra("extra_request_id", requestId));
            }
        });
    }

    /**
     * Handles both actions registered in onCreate.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_replace_text".equals(intent.getAction())) {
                // The correction screen hands back the corrected text of the field it was opened for
                Bundle arguments = new Bundle();
                arguments.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE,
                        intent.getStringExtra("extra_corrected_text"));
                // The text is set on the stored node, not on whatever holds focus now.
                field.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, arguments);
            } else if (intent.getStringExtra("extra_request_id").equals(requestId)) {
                if (intent.getBooleanExtra("is_successful", false)) {
                    GrammarResult result = (GrammarResult) intent.getSerializableExtra("grammar_object");
                    int errors = result.getErrors().size();
                    // button is non-null here, because hideButton clears requestId whenever it
                    // removes the button.
                    TextView counter = (TextView) button.findViewById(R.id.errorCounter);
                    counter.setText(String.valueOf(errors));
                    counter.setVisibility(View.VISIBLE);
                    button.findViewById(R.id.reloadIcon).setVisibility(View.GONE);
                    // The error background shows when anything was found, and the reload icon
                    // gives way to the count.
                    button.findViewById(R.id.buttonBackground).setBackgroundResource(
                            errors > 0 ? R.drawable.background_fab_error : R.drawable.background_fab);
                    // With no errors, the count 0 shows and no screen opens.
                    if (errors > 0) {
                        // A start from a service context needs NEW_TASK.
                        startActivity(new Intent(GrammarCheckerService.this, CorrectionActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("grammar_object", result));
                    }
                } else {
                    UiUtils.showToast(context, intent.getStringExtra("failure_reason"));
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered so a settings change can hide the button at once.
        preferences.registerOnSharedPreferenceChangeListener(this);
        // The service's own check results and CorrectionActivity's replace broadcasts both come
        // through this receiver.
        IntentFilter filter = new IntentFilter("action_check_completed_service");
        filter.addAction("action_replace_text");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // MainActivity and the setup's accessibility step wait for this
        preferences.edit().putBoolean("accessibility_toggle_listener", true).apply();
    }

    @Override
    public void onDestroy() {
        // Removes the overlay window so it does not outlive the service.
        hideButton();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        String eventPackage = String.valueOf(event.getPackageName());
        // This app's own screens (correction, floating options) leave the button as it is
        if (eventPackage.equals(getPackageName())) {
            return;
        }
        // A focus event brings a new field; any other event keeps the button only while the field
        // of its app still has focus
        AccessibilityNodeInfo node = event.getEventType() == AccessibilityEvent.TYPE_VIEW_FOCUSED
                ? event.getSource() : eventPackage.equals(packageName) ? field : null;
        // refresh fails when the node no longer exists; otherwise the focus and editable checks
        // read fresh values.
        if (node != null && node.refresh() && node.isFocused() && node.isEditable() && isCheckerOn(eventPackage)) {
            showButton(node, eventPackage);
        } else {
            hideButton();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Blacklisting the app or turning the checker off takes the button away at once
        if (button != null && !isCheckerOn(packageName)) {
            hideButton();
        }
    }

    private boolean isCheckerOn(String packageName) {
        // All three must hold: the app switch is on (default true), the overlay permission is
        // granted, and the package is not blacklisted.
        return preferences.getBoolean("is_app_enabled", true) && UiUtils.canDrawOverlays(this)
                && !preferences.getStringSet("blacklisted_apps", new HashSet<String>()).contains(packageName);
    }

    private void showButton(AccessibilityNodeInfo node, String packageName) {
        // A non-focus event passes the stored node itself, so the button, its position and any
        // check under way stay as they are.
        if (button != null && node == field) {
            return;
        }
        // Any old button and its pending check go before the new field is taken.
        hideButton();
        field = node;
        this.packageName = packageName;

        button = LayoutInflater.from(this).inflate(R.layout.floating_button_mini, null);
        button.setOnClickListener(this);
        button.setOnLongClickListener(this);
        button.setOnTouchListener(this);
        // API 22 and up use the accessibility overlay type, older versions the phone window type;
        // FLAG_NOT_FOCUSABLE leaves key input and focus with the text field beneath.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Offsets from the screen's centre, as FloatingSettingsActivity places its dialog
        int[] position = SettingsStore.loadButtonPosition(packageName);
        params.x = position[0];
        params.y = position[1];
        // Needs windowManager, which onServiceConnected sets.
        windowManager.addView(button, params);

        // The first time the button shows, the floating options introduce it
        if (!preferences.getBoolean("shown_floating_intro", false)) {
            // The flag is written before the intro starts, so the intro is offered only once.
            preferences.edit().putBoolean("shown_floating_intro", true).apply();
            startActivity(new Intent(this, FloatingSettingsActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("show_intro", true));
        }
    }

    private void hideButton() {
        if (button != null) {
            windowManager.removeView(button);
            button = null;
        }
        // A check under way was for the button gone
        requestId = null;
    }

    @Override
    public void onClick(View view) {
        // refresh reloads the node so the current content is sent, not what it held when focused;
        // a null text is sent as an empty string.
        field.refresh();
        // A fresh id on each tap, so the result of a slower earlier check no longer matches and is
        // ignored.
        requestId = UUID.randomUUID().toString();
        startCheck(this, field.getText() == null ? "" : field.getText().toString(), requestId, "action_check_completed_service");
    }

    @Override
    public boolean onLongClick(View view) {
        // Passes the app and the button's current offsets so the options can act on this app's
        // button where it sits.
        startActivity(new Intent(this, FloatingSettingsActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("package_name", packageName)
                .putExtra("x_position", params.x)
                .putExtra("y_position", params.y));
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stores the finger's offset from the window position: window x 100 and finger at
                // raw x 300 give touchX 200.
                touchX = event.getRawX() - params.x;
                touchY = event.getRawY() - params.y;
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Continuing the example, a finger at raw x 350 puts the window at x 150.
                int x = (int) (event.getRawX() - touchX);
                int y = (int) (event.getRawY() - touchY);
                // Past the touch slop the touch drags the button and is no tap or long press
                if (dragged || Math.hypot(x - params.x, y - params.y) > ViewConfiguration.get(this).getScaledTouchSlop()) {
                    dragged = true;
                    // Stops the pending long press from opening the options once a drag has
                    // started.
                    view.cancelLongPress();
                    params.x = x;
                    params.y = y;
                    windowManager.updateViewLayout(view, params);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    // The view never gets this up event, so its pressed state from the down is
                    // cleared here.
                    view.setPressed(false);
                    SettingsStore.saveButtonPosition(packageName, params.x, params.y);
                    // Consumed so the drag does not end in a click; the final position is stored
                    // for this app.
                    return true;
                }
                break;
        }
        // Taps and long presses reach the view's own handling because these touches are not
        // consumed.
        return false;
    }

    @Override
    public void onInterrupt() {
    }
}
