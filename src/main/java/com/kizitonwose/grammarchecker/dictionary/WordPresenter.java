/*
 * Connects the dictionary screen to a DictionaryLookup for one language code. It loads the word
 * set on start, and saves, edits and deletes words, changing the view's list only after the lookup
 * reports success. An edit is a removal followed by persistWord with isEdit set, so replaceWord
 * reaches the view only when both steps succeed. Loads, saves and deletes call GlobalTracker.start
 * before the async call and stop in each of their callbacks.
 */
package com.kizitonwose.grammarchecker.dictionary;

import com.kizitonwose.grammarchecker.dictionary.data.DictionaryCallbacks;
import com.kizitonwose.grammarchecker.dictionary.data.DictionaryLookup;
import com.kizitonwose.grammarchecker.storage.SettingsStore;
import com.kizitonwose.grammarchecker.util.GlobalTracker;

import java.util.TreeSet;

public class WordPresenter implements DictionaryContract.DictionaryPresenter {

    private DictionaryContract.DictionaryView view;
    private DictionaryLookup lookup;
    private String languageCode;

    public WordPresenter(DictionaryLookup lookup, DictionaryContract.DictionaryView view, String languageCode) {
        this.lookup = lookup;
        this.view = view;
        this.languageCode = languageCode;
        // Registering with the view here means that constructing the presenter is enough to
        // connect both sides.
        view.setPresenter(this);
    }

    /**
     * Shared by save and edit. The list changes only when addWord succeeds; otherwise an
     * error is shown. Each callback calls stop() exactly once to balance the start() before the
     * call.
     */
    private void persistWord(final String newWord, final String oldWord, final boolean isEdit) {
        GlobalTracker.start();
        lookup.addWord(languageCode, newWord, new DictionaryCallbacks.MatchCallback() {
            @Override
            public void onSuccess() {
                GlobalTracker.stop();
                // On success an edit gets the "updated" notice and swaps the old word for the new
                // one in the list, while a save gets "saved" and an insertion.
                if (isEdit) {
                    view.onWordUpdated();
                    view.replaceWord(oldWord, newWord);
                } else {
                    view.onWordSaved();
                    view.addWord(newWord);
                }
            }

            @Override
            public void onFailure() {
                GlobalTracker.stop();
                if (isEdit) {
                    // The old word is already removed; it goes back, so a failed edit loses nothing.
                    SettingsStore.addWord(languageCode, oldWord);
                    view.onError();
                } else {
                    view.onError();
                }
            }
        });
    }

    @Override
    public void start() {
        loadWords(true);
    }

    @Override
    public void openEditor(String word) {
        view.showEditDialog(true, word);
    }

    @Override
    public void updateWord(final String oldWord, final String newWord) {
        // An edit goes ahead only if removeWord removes the old word. The new word then goes through
        // the same persistWord path as a new save.
        lookup.removeWord(languageCode, oldWord, new DictionaryCallbacks.MatchCallback() {
            @Override
            public void onSuccess() {
                persistWord(newWord, oldWord, true);
            }

            @Override
            public void onFailure() {
                view.onError();
            }
        });
    }

    /**
     * showLoading decides whether setLoading is toggled around the load. Both callbacks check
     * isActive first, so a destroyed view receives nothing.
     */
    public void loadWords(final boolean showLoading) {
        GlobalTracker.start();
        if (showLoading) view.setLoading(true);
        lookup.loadDictionary(languageCode, new DictionaryCallbacks.SuggestionCallback() {
            @Override
            public void onEmpty() {
                GlobalTracker.stop();
                if (view.isActive()) {
                    if (showLoading) view.setLoading(false);
                    // onEmpty from the lookup is reported as an error, unlike an empty result set,
                    // which gets the empty state below.
                    view.onError();
                }
            }

            @Override
            public void onResults(TreeSet<String> words) {
                GlobalTracker.stop();
                if (view.isActive()) {
                    if (showLoading) view.setLoading(false);
                    // An empty set goes to showEmptyState, so showWords and the shared set are
                    // left untouched.
                    if (words.isEmpty())
                        view.showEmptyState();
                    else
                        view.showWords(words);
                }
            }
        });
    }

    @Override
    public void stop() {
        //do nothing
    }

    @Override
    public void deleteWord(final String word) {
        GlobalTracker.start();
        // The row is removed only after removeWord removes the word.
        lookup.removeWord(languageCode, word, new DictionaryCallbacks.MatchCallback() {
            @Override
            public void onSuccess() {
                GlobalTracker.stop();
                view.removeWord(word);
                view.onWordDeleted();
            }

            @Override
            public void onFailure() {
                GlobalTracker.stop();
                view.onError();
            }
        });
    }

    @Override
    public void requestAdd() {
        // Add mode needs no old word, so "" is passed and never read.
        view.showEditDialog(false, "");
    }

    @Override
    public void saveNewWord(String enteredWord) {
        // With isEdit false, persistWord ignores oldWord, so "" is never used.
        persistWord(enteredWord, "", false);
    }
}
