/*
 * Marks one grammar match in a TouchTextView and makes it clickable. A click opens a dialog near
 * the last touch point listing up to five suggestions plus one action row. Choosing a suggestion
 * puts it in place of the marked text. Choosing the action row keeps the text, removes the marks,
 * saves the word or the ignored rule in SettingsStore and reports it to the listener. onClick must
 * run before onSuggestionSelected, because it sets touchView and dialog.
 */
package com.kizitonwose.grammarchecker.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.data.model.DisabledRule;
import com.kizitonwose.grammarchecker.data.model.GrammarMatch;
import com.kizitonwose.grammarchecker.data.model.SuggestionItem;
import com.kizitonwose.grammarchecker.adapter.SuggestionAdapter;
import com.kizitonwose.grammarchecker.storage.SettingsStore;
import com.kizitonwose.grammarchecker.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class CorrectionSpan extends ClickableSpan implements SuggestionAdapter.SuggestionListener {
    private TouchTextView touchView;
    private AlertDialog dialog;
    private GrammarMatch match;
    private List<SuggestionItem> showingSuggestions;
    private CharacterStyle errorSpan;
    private CharacterStyle underlineSpan;
    private int touchOffset;
    private CorrectionListener listener;
    private Context context;
    private ActionType action;
    private boolean removesUnderline;

    private enum ActionType {
        DICTIONARY, IGNORE
    }

    public interface CorrectionListener {
        void addError(DisabledRule disabledRule);

        void addCorrection(String word);
    }

    public CorrectionSpan(GrammarMatch match, CharacterStyle errorSpan, CharacterStyle underlineSpan, Context context,
                          CorrectionListener listener, boolean removesUnderline) {
        this.match = match;
        this.errorSpan = errorSpan;
        this.underlineSpan = underlineSpan;
        // A fixed pixel offset, taken off both raw touch coordinates, so that the dialog's
        // top-left corner sits up and to the left of the finger.
        this.touchOffset = 168;
        this.context = context;
        this.listener = listener;
        this.removesUnderline = removesUnderline;
        List<SuggestionItem> suggestions = match.getSuggestions();
        showingSuggestions = new ArrayList<>();
        int total = suggestions.size();
        // For example, 8 suggestions give 5 rows plus the action row, 6 in all; no suggestions
        // leaves only the action row.
        int limited = total > 5 ? 5 : total;
        for (int i = 0; i < limited; i++) {
            showingSuggestions.add(suggestions.get(i));
        }
        // A rule id with either prefix gets the dictionary action, and every other rule gets
        // ignore; this choice decides which branch onSuggestionSelected takes.
        if (match.getRule().getId().startsWith("MORFOLOGIK") ||
                match.getRule().getId().startsWith("GERMAN_SPELLER")) {
            showingSuggestions.add(new SuggestionItem(context.getString(R.string.add_to_dictionary)));
            action = ActionType.DICTIONARY;
        } else {
            showingSuggestions.add(new SuggestionItem(context.getString(R.string.ignore_error)));
            action = ActionType.IGNORE;
        }
        // The action item is always last, and onSuggestionSelected relies on that order. The
        // match's own list stays as it is, so every span built from the same match shows the same rows.
    }

    private void populateView(View dialogView) {

        TextView description = (TextView) dialogView.findViewById(R.id.description);
        RecyclerView suggestionList = (RecyclerView) dialogView.findViewById(R.id.suggestionsList);
        suggestionList.setNestedScrollingEnabled(false);
        UiUtils.setupRecyclerView(suggestionList);

        description.setText(match.getMessage());
        suggestionList.setAdapter(new SuggestionAdapter(showingSuggestions, this));
    }

    @Override
    public void onClick(View textView) {
        // The cast assumes the span sits in a TouchTextView; any other view throws
        // ClassCastException here.
        this.touchView = (TouchTextView) textView;
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_correction, null);
        dialog = new AlertDialog.Builder(context, R.style.DialogWrapContentWidth_NoTintBackground).setView(dialogView).create();
        populateView(dialogView);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowAttributes = window.getAttributes();
        // With TOP and START gravity, x and y below are offsets from the window's top-left corner,
        // which matches the screen-relative raw touch coordinates.
        windowAttributes.gravity = Gravity.TOP | Gravity.START;
        windowAttributes.x = (int) touchView.getLastTouchX() - touchOffset;
        windowAttributes.y = (int) touchView.getLastTouchY() - touchOffset;
        window.setAttributes(windowAttributes);
        dialog.show();
    }

    @Override
    public void onSuggestionSelected(String suggestion, int position) {
        if (dialog.isShowing()) dialog.dismiss();
        // The last position is always the action row added in the constructor; with 5 suggestions
        // it is position 5.
        if (position == showingSuggestions.size() - 1) {
            SpannableStringBuilder builder = new SpannableStringBuilder(touchView.getText());
            // Start and end must be read before removeSpan, since a span that has been removed no
            // longer has a position in the builder.
            int start = builder.getSpanStart(this);
            int end = builder.getSpanEnd(this);
            builder.removeSpan(this);
            builder.removeSpan(errorSpan); //remove the error underline/highlight
            if (removesUnderline) {
                builder.removeSpan(underlineSpan); //remove the grammar underline/highlight
            }
            // setText goes through TouchTextView's watcher, which pushes the previous text onto
            // its history; the listener calls below key on that new entry, so they must come after
            // this line.
            touchView.setText(builder);
            SharedPreferences defPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The language comes from the default preferences and is "en-US" when unset; words and
            // ignored rules are stored per language.
            String targetLanguage = defPrefs.getString("default_language", "en-US");
            switch (action) {
                case DICTIONARY:
                    // The text is unchanged in this branch, so start to end still covers the
                    // marked word after its spans are gone.
                    CharSequence affectedWord = builder.subSequence(start, end);
                    SettingsStore.addWord(targetLanguage, affectedWord.toString());
                    listener.addCorrection(affectedWord.toString());
                    break;
                case IGNORE:
                    SettingsStore.addIgnoredRule(targetLanguage, match.getRule());
                    listener.addError(match.getRule());
                    break;
            }
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(touchView.getText());
            int start = builder.getSpanStart(this);
            int end = builder.getSpanEnd(this);
            builder.removeSpan(this);
            builder.removeSpan(errorSpan); //remove the error underline/highlight
            if (removesUnderline) {
                builder.removeSpan(underlineSpan); //remove the grammar underline/highlight
            }
            // The spans are removed first so that the inserted suggestion carries none of them.
            builder.replace(start, end, suggestion);
            touchView.setText(builder);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Keeps the link styling from ClickableSpan but drops its underline, leaving the error and
        // underline spans to decide how the match looks.
        ds.setUnderlineText(false);
    }
}
