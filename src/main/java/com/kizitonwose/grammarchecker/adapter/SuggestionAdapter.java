/*
 * Shows a list of SuggestionItem texts in a RecyclerView and reports the text and position of a
 * tapped row to a SuggestionListener. onCreateViewHolder and onBindViewHolder hand off to the
 * public inflateViewHolder and bindViewHolder. Each holder registers itself as its row's click
 * listener and reads the adapter's shared suggestions list and listener when clicked.
 */
package com.kizitonwose.grammarchecker.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.data.model.SuggestionItem;

import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter {
    /**
     * Held as the caller passed it, not copied. Binding and clicks both index into it, so any
     * change to it must be followed by a notify call.
     */
    private List<SuggestionItem> suggestions;
    /**
     * May be null, in which case onClick ignores taps.
     */
    private SuggestionListener listener;

    public SuggestionAdapter(List<SuggestionItem> suggestions, SuggestionListener listener) {
        this.suggestions = suggestions;
        this.listener = listener;
    }

    // Number of suggestions shown
    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    // Creates a holder for a suggestion row
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    // Binds the suggestion at the given position
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder is built by inflateViewHolder, and the adapter has
        // only one view type.
        bindViewHolder((SuggestionViewHolder) holder, position);
    }

    public void bindViewHolder(SuggestionViewHolder holder, int position) {
        holder.suggestionText.setText(suggestions.get(position).getText());
    }

    public SuggestionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so that the row's layout params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_correction_list_item, parent, false);
        return new SuggestionViewHolder(itemView);
    }

    public interface SuggestionListener {
        void onSuggestionSelected(String suggestionText, int position);
    }

    /**
     * Not static, so onClick can reach the outer adapter's suggestions and listener.
     */
    class SuggestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView suggestionText;

        SuggestionViewHolder(View itemView) {
            super(itemView);
            suggestionText = (TextView) itemView.findViewById(R.id.suggestion);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener, or while the row's position is not yet resolved, clicks are ignored.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The index is read from getAdapterPosition() when the click happens, not captured during bind.
                listener.onSuggestionSelected(suggestions.get(getAdapterPosition()).getText(), getAdapterPosition());
            }
        }
    }
}
