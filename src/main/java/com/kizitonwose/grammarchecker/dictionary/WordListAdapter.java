package com.kizitonwose.grammarchecker.dictionary;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kizitonwose.grammarchecker.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Shows words from a shared TreeSet. visibleWords is a list copy of it, because a set cannot be
 * read by position.
 */
public class WordListAdapter extends RecyclerView.Adapter {

    /**
     * This is the set object the activity owns. Every change to it, from either side, must be
     * followed by refresh().
     */
    private TreeSet<String> words;
    private List<String> visibleWords;
    private WordClickListener listener;

    public WordListAdapter(TreeSet<String> words, WordClickListener listener) {
        this.words = words;
        this.visibleWords = new ArrayList<>();
        this.visibleWords.addAll(words);
        this.listener = listener;
    }

    // Number of words in the list
    @Override
    public int getItemCount() {
        // Counts the set, not visibleWords. The two sizes match only after refresh().
        return words.size();
    }

    /**
     * Creates a new {@link RecyclerView.ViewHolder} that shows a single word.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Shows the word at the given position in the given holder.
     *
     * @param holder   The holder which should show the word at the given position.
     * @param position The position of the word in the list.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((WordViewHolder) holder, position);
    }

    /**
     * The position indexes the sorted copy. For example, the set {"b", "a"} puts "a" at position
     * 0.
     */
    public void bindItem(WordViewHolder holder, int position) {
        holder.bind(visibleWords.get(position));
    }

    void addWord(String word) {
        words.add(word);
        refresh();
    }

    /**
     * Removing then adding keeps the set sorted. If newWord is already present, the list shrinks
     * by one.
     */
    void replaceWord(String oldWord, String newWord) {
        words.remove(oldWord);
        words.add(newWord);
        refresh();
    }

    void removeWord(String word) {
        words.remove(word);
        refresh();
    }

    public WordViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dictionary_item, parent, false);
        return new WordViewHolder(itemView);
    }

    /**
     * Rebuilds the copy in sorted order and redraws every row, because any change can shift
     * positions.
     */
    void refresh() {
        visibleWords.clear();
        visibleWords.addAll(words);
        notifyDataSetChanged();
    }

    class WordViewHolder extends RecyclerView.ViewHolder
            implements DialogInterface.OnClickListener, View.OnClickListener {

        TextView wordView;
        String word;

        private WordViewHolder(View itemView) {
            super(itemView);

            wordView = (TextView) itemView.findViewById(R.id.wordTextView);
            itemView.setOnClickListener(this);
        }

        /**
         * Keeps the shown word so that a row tap reports it without a position lookup.
         */
        void bind(final String word) {
            this.word = word;
            wordView.setText(word);
        }

        /**
         * This method will be invoked when a button in the dialog is clicked.
         *
         * @param dialog The dialog that received the click.
         * @param which  The button that was clicked (e.g.
         *               {@link DialogInterface#BUTTON_POSITIVE}) or the position of the clicked item.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Finds the word by the holder's current position in the sorted copy.
            final String word = visibleWords.get(getAdapterPosition());
            listener.onWordClick(word);
        }

        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            listener.onWordClick(word);
        }
    }

    public interface WordClickListener {
        void onWordClick(String word);
    }
}
