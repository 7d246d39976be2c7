/*
 * A list preference whose choice dialog shows each entry drawn in the marker style it selects.
 * Entry 0 gets an accent background and entry 1 an accent underline. The stored value is the
 * chosen index as a string, set only from the item click handler.
 */
package com.kizitonwose.grammarchecker.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;

import com.kizitonwose.grammarchecker.util.UiUtils;

public class ErrorMarkerPref extends ListPreference {
    private Context context;

    public ErrorMarkerPref(Context context) {
        super(context);
        this.context = context;
    }

    public ErrorMarkerPref(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        CharSequence[] styledEntries = buildStyledEntries();
        // The current value must be a numeric string; a null or non-numeric value makes parseInt
        // throw NumberFormatException.
        int checkedIndex = Integer.parseInt(getValue());
        builder.setSingleChoiceItems(styledEntries, checkedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog closes whatever happens, but the value changes only if the change
                // listener accepts it.
                if (callChangeListener(String.valueOf(which)))
                    setValue(String.valueOf(which));
            }
        });
    }

    /**
     * Styles each entry by its index, so the entries' order has to match what index 0 and index 1
     * mean.
     */
    private CharSequence[] buildStyledEntries() {
        CharSequence[] styledSpans = getEntries();
        for (int i = 0; i < styledSpans.length; i++) {
            switch (i) {
                case 0:
                    BackgroundColorSpan highlight = new BackgroundColorSpan(UiUtils.getAccentColor(context));
                    SpannableString highlightedEntry = new SpannableString(styledSpans[i]);
                    highlightedEntry.setSpan(highlight, 0, highlightedEntry.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledSpans[i] = highlightedEntry;
                    break;
                case 1:
                    ColoredUnderlineSpan underline = new ColoredUnderlineSpan(UiUtils.getAccentColor(context));
                    SpannableString underlinedEntry = new SpannableString(styledSpans[i]);
                    underlinedEntry.setSpan(underline, 0, underlinedEntry.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledSpans[i] = underlinedEntry;
                    break;
                default:
                    // A preference with more than two entries fails here when its dialog opens.
                    throw new ArrayIndexOutOfBoundsException("Only two span types are supported");
            }
        }
        return styledSpans;
    }

    /**
     * Left empty so that closing the dialog never writes a value; the click handler above is the
     * only place that does.
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {

    }
}
