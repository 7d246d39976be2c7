/*
 * A text view that saves the raw screen position of each touch for CorrectionSpan's dialog, and
 * keeps a history of earlier texts. A watcher pushes the current text before every change, so the
 * last history entry is always the text before the latest setText. Words added to the dictionary
 * and rules ignored are keyed by history index, so revertLastChange can restore the text and undo
 * the matching setting together. The watcher also shows the number of remaining CorrectionSpans in
 * an optional counter view.
 */
package com.kizitonwose.grammarchecker.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.data.model.DisabledRule;
import com.kizitonwose.grammarchecker.storage.SettingsStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TouchTextView extends TextView implements CorrectionSpan.CorrectionListener {
    private float lastTouchX, lastTouchY;
    private TextView errorCounterView;
    /**
     * Keyed by history index, the same index revertLastChange uses to find what to undo.
     */
    Map<Integer, DisabledRule> errorsByPosition;
    Map<Integer, String> corrections;
    private List<CharSequence> textHistory;

    public TouchTextView(Context context) {
        super(context);
        initCollections();
    }

    public TouchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCollections();
    }

    public TouchTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCollections();
    }

    public TouchTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initCollections();
    }

    private void initCollections() {
        errorsByPosition = new TreeMap<>();
        corrections = new TreeMap<>();
        textHistory = new ArrayList<>();
        addTextChangedListener(new ErrorCountWatcher());
    }

    public void setErrorCounterView(TextView errorCounterView) {
        this.errorCounterView = errorCounterView;
    }

    /**
     * Needs a non-empty history; when it is empty, get(-1) throws. For example, with history [A,
     * B] this restores B, undoes any word or rule stored at 1 and leaves [A].
     */
    public void revertLastChange() {
        SharedPreferences defPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String targetLanguage = defPrefs.getString("default_language", "en-US");
        int currentPosition = textHistory.size() - 1;
        CharSequence textToRestore = textHistory.get(currentPosition);
        if (corrections.containsKey(currentPosition)) {
            SettingsStore.removeWord(targetLanguage, corrections.remove(currentPosition));
        }
        if (errorsByPosition.containsKey(currentPosition)) {
            SettingsStore.removeIgnoredRule(targetLanguage, errorsByPosition.remove(currentPosition));
        }
        textHistory.remove(currentPosition);
        setText(textToRestore);
        // setText adds another entry, so we have to remove it also.
        textHistory.remove(textHistory.size() - 1);
    }

    @Override
    public void addError(DisabledRule rule) {
        // Must be called after the setText that made the change, so that size - 1 points at the
        // entry it just pushed.
        errorsByPosition.put(textHistory.size() - 1, rule);
    }

    @Override
    public void addCorrection(String word) {
        corrections.put(textHistory.size() - 1, word);
    }

    public boolean hasHistory() {
        // True only when there are at least two entries; a single entry counts as no history.
        return textHistory.size() > 1;
    }

    public float getLastTouchX() {
        return lastTouchX;
    }

    public float getLastTouchY() {
        return lastTouchY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are relative to the screen, which is what the dialog's window position
        // needs.
        lastTouchX = event.getRawX();
        lastTouchY = event.getRawY();
        return super.onTouchEvent(event);
    }

    private class ErrorCountWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Runs before every change, including setText calls made by revertLastChange, which is
            // why revertLastChange removes one extra entry.
            textHistory.add(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (errorCounterView != null) {
                // Counts every CorrectionSpan still in the text; a count above zero turns the
                // counter red, and zero turns it white.
                int errorCount = s.getSpans(0, s.length(), CorrectionSpan.class).length;
                int textColor = ContextCompat.getColor(getContext(), errorCount > 0 ? R.color.material_red_500 : R.color.material_white);
                errorCounterView.setText(String.valueOf(errorCount));
                errorCounterView.setTextColor(textColor);
            }
        }
    }

}
