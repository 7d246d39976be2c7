/*
 * Pairs the dictionary screen with its presenter. The view side takes list changes, shows the edit
 * dialog and reports results, while the presenter side receives the user's add, edit and delete
 * requests. Each side holds the other, and the view gets its presenter through BaseView's
 * setPresenter.
 */
package com.kizitonwose.grammarchecker.dictionary;

import com.kizitonwose.grammarchecker.BasePresenter;
import com.kizitonwose.grammarchecker.BaseView;

import java.util.TreeSet;

public interface DictionaryContract {

    interface DictionaryView extends BaseView<DictionaryPresenter> {

        void addWord(String word);

        void replaceWord(String oldWord, String newWord);

        void showWords(TreeSet<String> words);

        /**
         * oldWord is read only when isEdit is true. Callers in add mode pass "".
         */
        void showEditDialog(boolean isEdit, String oldWord);

        void removeWord(String word);

        void setLoading(boolean isLoading);

        void onWordSaved();

        void onWordUpdated();

        void onWordDeleted();

        void onError();

        void showEmptyState();

        /**
         * Lets the presenter skip view updates once the screen is gone.
         */
        boolean isActive();
    }

    interface DictionaryPresenter extends BasePresenter{

        void openEditor(String word);

        void updateWord(String oldWord, String newWord);

        void deleteWord(String word);

        void requestAdd();

        void saveNewWord(String enteredWord);
    }
}
