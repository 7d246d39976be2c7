/*
 * Presents a LanguageTool result passed in the intent as "grammar_object" inside a locked,
 * expanded bottom sheet. The activity only hosts that dialog and finishes when it is dismissed.
 * The header list comes from SettingsStore and is saved back on destroy, so reordering survives.
 * After the first layout, the text is shown with each match wrapped in a CorrectionSpan plus a
 * highlight or underline. Every edit updates the undo button from the text field's history.
 * Replace hands the edited text either back to the caller as an activity result or, by broadcast,
 * to the floating button's service.
 */
package com.kizitonwose.grammarchecker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.view.View;
import android.widget.TextView;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.activity.base.DarkTranslucentActivity;
import com.kizitonwose.grammarchecker.adapter.LockableBottomSheetBehavior;
import com.kizitonwose.grammarchecker.adapter.header.HeaderAdapter;
import com.kizitonwose.grammarchecker.data.model.GrammarMatch;
import com.kizitonwose.grammarchecker.intro.ShowcaseHelper;
import com.kizitonwose.grammarchecker.model.api.GrammarResult;
import com.kizitonwose.grammarchecker.storage.SettingsStore;
import com.kizitonwose.grammarchecker.util.UiUtils;
import com.kizitonwose.grammarchecker.view.ColoredUnderlineSpan;
import com.kizitonwose.grammarchecker.view.CorrectionSpan;
import com.kizitonwose.grammarchecker.view.TouchTextView;

import java.util.ArrayList;

/**
 * Shows a checked text with its errors in a bottom sheet and lets the user correct them.
 */
public class CorrectionActivity extends DarkTranslucentActivity implements View.OnClickListener {
    /**
     * The sheet that holds every view; dismissing it ends the activity.
     */
    private BottomSheetDialog dialog;
    /**
     * Holds the marked text, and its edit history drives the undo button.
     */
    private TouchTextView textField;
    private View undoButton;
    /**
     * Shared with HeaderAdapter, which changes it in place; onDestroy persists its final state.
     */
    private ArrayList<String> headerItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required: the header count and markErrors below both read this result, which the service
        // puts under this key.
        final GrammarResult result = (GrammarResult) getIntent().getSerializableExtra("grammar_object");

        dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.bottom_dialog_correction);
        // The sheet stays expanded and locked, so drags reorder the header and scroll the text
        // instead of moving the sheet; Back, a tap outside or close dismiss it.
        LockableBottomSheetBehavior<View> behavior = new LockableBottomSheetBehavior<>();
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setLocked(true);
        ((CoordinatorLayout.LayoutParams) dialog.findViewById(android.support.design.R.id.design_bottom_sheet)
                .getLayoutParams()).setBehavior(behavior);
        // Finishing here keeps the translucent activity from staying behind once its only window
        // is gone.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });

        RecyclerView headerList = (RecyclerView) dialog.findViewById(R.id.headerList);
        UiUtils.setupRecyclerView(headerList);
        // HeaderAdapter reorders and removes entries in this list, which onDestroy saves.
        headerItems = SettingsStore.loadHeaderItems();
        // The counter starts as the number of matches, e.g. "3" for three errors.
        headerList.setAdapter(new HeaderAdapter(this, headerList, headerItems, String.valueOf(result.getErrors().size())));
        // Header items are told apart in onClick by the ids HeaderAdapter gives them.
        headerList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Set on every attach, so item views bound later or recycled get the listener too.
                view.setOnClickListener(CorrectionActivity.this);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        textField = (TouchTextView) dialog.findViewById(R.id.textField);
        undoButton = dialog.findViewById(R.id.undo);
        undoButton.setOnClickListener(this);
        // Fires on any change to the text, including the first setText, so the undo button follows
        // the history.
        textField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateUndoButton();
            }
        });

        dialog.show();
        // Shown once the sheet is up, since the hint is about reordering its header.
        UiUtils.showDragToReorderHint(this);
        // The header's items, the counter among them, exist only after the first layout. The text
        // is set after the counter, so the counter takes the text's error count and colour.
        headerList.post(new Runnable() {
            @Override
            public void run() {
                textField.setErrorCounterView((TextView) dialog.findViewById(R.id.errorCounter));
                // Spannable already, so the movement method (which makes the spans tappable) sets
                // no text again: the history holds just the empty text before this one.
                textField.setText(markErrors(result), TextView.BufferType.SPANNABLE);
                textField.setMovementMethod(LinkMovementMethod.getInstance());
                ShowcaseHelper.showCorrectionShowcase(dialog);
            }
        });
    }

    /**
     * Builds the marked text: for each match, the range from offset to offset plus length gets a
     * CorrectionSpan and a style span, e.g. offset 4 and length 3 mark characters 4 to 6. Offsets
     * must lie within result's text, which startCheck sets to the exact text it checked.
     */
    private CharSequence markErrors(GrammarResult result) {
        // "0" highlights the errors, "1" underlines them (ErrorMarkerPref in settings).
        boolean underline = PreferenceManager.getDefaultSharedPreferences(this).getString("error_marker", "0").equals("1");
        int color = UiUtils.getAccentColor(this);
        SpannableStringBuilder text = new SpannableStringBuilder(result.getText());
        for (GrammarMatch match : result.getErrors()) {
            // A new style object per match, because setting one span object twice on a text only
            // moves it; each CorrectionSpan is given its own.
            CharacterStyle errorSpan = underline ? new ColoredUnderlineSpan(color) : new BackgroundColorSpan(color);
            int end = match.getOffset() + match.getLength();
            // With EXCLUSIVE_EXCLUSIVE, text typed right at either edge of a match is not taken
            // into its spans.
            text.setSpan(new CorrectionSpan(match, errorSpan, null, this, textField, false), match.getOffset(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(errorSpan, match.getOffset(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * Visible only while the text field has something to revert.
     */
    private void updateUndoButton() {
        undoButton.setVisibility(textField.hasHistory() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The ids belong to the sheet's buttons and to the header items.
        switch (view.getId()) {
            case R.id.close:
                dialog.dismiss();
                break;
            case R.id.copy:
                UiUtils.copyToClipboard(textField.getText().toString(), this);
                UiUtils.showToast(this, getString(R.string.copied));
                break;
            case R.id.replace:
                Intent data = new Intent().putExtra("extra_corrected_text", textField.getText().toString());
                // A caller that passed the extra "true" started this activity for a result and
                // gets the text back that way.
                if (getIntent().getBooleanExtra("true", false)) {
                    setResult(RESULT_OK, data);
                } else {
                    // The floating button's service puts the text back into its field.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(data.setAction("action_replace_text"));
                }
                // After either hand-off, the sheet closes, which also finishes the activity.
                dialog.dismiss();
                break;
            case R.id.undo:
                textField.revertLastChange();
                // Checked again here: during the revert the history briefly holds an extra entry.
                updateUndoButton();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Keeps whatever reordering and removals the user made while the sheet was shown.
        SettingsStore.saveHeaderItems(headerItems);
        super.onDestroy();
    }
}
