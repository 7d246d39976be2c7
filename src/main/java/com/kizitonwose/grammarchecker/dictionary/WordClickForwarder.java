/*
 * Passes a tapped row's word from the list adapter to DictionaryActivity.openEditor, which asks
 * the presenter to open the edit dialog.
 */
package com.kizitonwose.grammarchecker.dictionary;

final class WordClickForwarder implements WordListAdapter.WordClickListener {
    private final DictionaryActivity activity;

    WordClickForwarder(DictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWordClick(final String word) {
        activity.openEditor(word);
    }
}
