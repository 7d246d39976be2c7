package com.kizitonwose.grammarchecker.dictionary.data;

import com.kizitonwose.grammarchecker.storage.SettingsStore;

import java.util.TreeSet;

public class DictionaryLookup implements DictionaryCallbacks {

    /**
     * A null set from the store goes to onEmpty. An empty but non-null set still goes to
     * onResults.
     */
    public void loadDictionary(String language, SuggestionCallback callback) {
        TreeSet<String> words = SettingsStore.loadDictionary(language);
        if(words == null) {
            callback.onEmpty();
        }else {
            callback.onResults(words);
        }
    }

    /**
     * Removes word from the language's stored words. onSuccess follows only a true result from
     * removeWord.
     */
    public void removeWord(String language, String word, MatchCallback callback) {
        boolean changed = SettingsStore.removeWord(language, word);
        if (changed)
            callback.onSuccess();
        else
            callback.onFailure();
    }

    /**
     * Adds word to the language's stored words. onSuccess follows only a true result from
     * addWord.
     */
    public void addWord(String language, String word, MatchCallback callback) {
        boolean changed = SettingsStore.addWord(language, word);
        if (changed)
            callback.onSuccess();
        else
            callback.onFailure();
    }
}
