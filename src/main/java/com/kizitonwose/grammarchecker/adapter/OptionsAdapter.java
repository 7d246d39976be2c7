/*
 * Fixed list of three entries for the floating settings dialog: blacklist the named app, disable,
 * and change the default language. The labels are built once in the constructor from string
 * resources and the default_language preference. A tap reports the label and its position to the
 * listener.
 */
package com.kizitonwose.grammarchecker.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.intro.setup.LanguageDialog;

import java.util.ArrayList;
import java.util.List;

// Options shown in the floating settings dialog
public class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.OptionViewHolder> {

    /**
     * Positions 0, 1 and 2 hold the blacklist, disable and language entries, in that order.
     */
    private List<String> options = new ArrayList<>();
    private OnOptionClickListener listener;


    public OptionsAdapter(Context context, OnOptionClickListener listener, String appLabel) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        options.add(context.getString(R.string.blacklist_app, appLabel));
        options.add(context.getString(R.string.disable_grammarpal));
        // Falls back to en-US when no language has been saved.
        String defaultLanguage =  prefs.getString("default_language", "en-US");
        String languageName = LanguageDialog.getLanguageName(defaultLanguage);
        // Names with a variant in brackets are shown as they are, except the English ones
        boolean hasSpecialName = (languageName.contains("(") && languageName.contains(")") && (languageName.equals("English (US)") || languageName.equals("English (GB)")));
        // For example, "English (US)" and a name without brackets both get the change-language
        // wording, while another bracketed name such as "Portuguese (Brazil)" is listed bare.
        if (!(languageName.contains("(") && languageName.contains(")")) || hasSpecialName) {
            languageName = context.getString(R.string.change_language, languageName);
        }
        options.add(languageName);
        this.listener = listener;
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createOptionHolder(parent, type);
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int pos) {
        bindOption(holder, pos);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public void bindOption(OptionViewHolder holder, int position) {
        holder.optionText.setText(options.get(position));
    }

    public OptionViewHolder createOptionHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_floating_settings_list_item, parent, false);
        return new OptionViewHolder(view);
    }

    class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView optionText;

        OptionViewHolder(View itemView) {
            super(itemView);
            optionText = (TextView) itemView.findViewById(R.id.optionTextView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so the label always matches the row's current
            // place.
            int position = getAdapterPosition();
            // With no listener, taps do nothing.
            if (listener != null) {
                listener.onOptionClick(options.get(position), position);
            }
        }
    }

    public interface OnOptionClickListener {
        void onOptionClick(String option, int position);
    }
}
