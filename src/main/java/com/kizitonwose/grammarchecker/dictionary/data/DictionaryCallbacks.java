/*
 * Declares the callback pairs for dictionary operations: a word set or nothing, and success or
 * failure.
 */
package com.kizitonwose.grammarchecker.dictionary.data;

import java.util.TreeSet;

public interface DictionaryCallbacks {

    interface SuggestionCallback {
        void onEmpty();
        void onResults(TreeSet<String> results);
    }

    interface MatchCallback {
        void onSuccess();
        void onFailure();
    }
}
