package com.kizitonwose.grammarchecker.dictionary.data;

import com.kizitonwose.grammarchecker.storage.SettingsStore;

import java.util.TreeSet;

public class DictionaryLookup implements DictionaryCallbacks {

    /**
     * A null set from the store goes to onEmpty. An empty but non-null set still goes to
     * onResults.
     */
    public void lookup(String language, SuggestionCallback callback) {
        TreeSet<String> lines = SettingsStore.loadDictionary(language);
        if(lines == null) {
            callback.onEmpty();
        }else {
            callback.onResults(lines);
        }
    }

    /**
     * Removes searchText from the language's stored words. onFound follows only a true result from
     * removeWord.
     */
    public void startsWith(String language, String searchText, MatchCallback callback) {
        boolean found = SettingsStore.removeWord(language, searchText);
        if (found)
            callback.onFound();
        else
            callback.onNotFound();
    }

    /**
     * Adds searchText to the language's stored words. onFound follows only a true result from
     * addWord.
     */
    public void matches(String language, String searchText, MatchCallback callback) {
        boolean found = SettingsStore.addWord(language, searchText);
        if (found)
            callback.onFound();
        else
            callback.onNotFound();
    }
}
