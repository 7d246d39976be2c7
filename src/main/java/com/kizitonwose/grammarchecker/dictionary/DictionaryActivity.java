/*
 * Shows one language's user dictionary as a sorted word list and acts as the view that a
 * WordPresenter calls back. onCreate reads the language code from the launching intent and
 * finishes the screen if it is missing. Otherwise it sets up the list, builds the presenter over a
 * DictionaryLookup, attaches the adapter to the shared words set and only then calls
 * presenter.start(). Taps on the FAB or on a row go to the presenter, which opens showEditDialog.
 * The dialog's buttons then call back into the presenter, whose results come back as addWord,
 * replaceWord, removeWord and the snackbar notices.
 */
package com.kizitonwose.grammarchecker.dictionary;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.activity.base.DarkNoActionBarActivity;
import com.kizitonwose.grammarchecker.adapter.EmptyRecyclerView;
import com.kizitonwose.grammarchecker.adapter.FabScrollListener;
import com.kizitonwose.grammarchecker.dictionary.data.DictionaryLookup;
import com.kizitonwose.grammarchecker.dictionary.ui.DialogSetup;
import com.kizitonwose.grammarchecker.intro.setup.LanguageDialog;
import com.kizitonwose.grammarchecker.util.UiUtils;

import java.util.Locale;
import java.util.TreeSet;

public class DictionaryActivity extends DarkNoActionBarActivity implements View.OnClickListener, DictionaryContract.DictionaryView {

    private DictionaryContract.DictionaryPresenter presenter;
    private EmptyRecyclerView wordsList;
    private FloatingActionButton fab;
    /**
     * The same TreeSet instance is handed to WordListAdapter, so it stays sorted and free of
     * duplicates. The adapter copies it into its visible list on each refresh.
     */
    private TreeSet<String> words = new TreeSet<>();
    private WordListAdapter adapter;
    /**
     * Comes from the "language_code" intent extra. It is passed to the presenter and also sets the
     * locale for the case-insensitive comparison in the edit dialog.
     */
    private String languageCode;

    /**
     * Every result notice shows as a snackbar anchored on the word list.
     */
    private void showMessage(String message) {
        UiUtils.showSnackbar(wordsList, message, true);
    }

    @Override
    public void setPresenter(DictionaryContract.DictionaryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void addWord(String word) {
        adapter.addWord(word);
    }

    @Override
    public void replaceWord(String oldWord, String newWord) {
        adapter.replaceWord(oldWord, newWord);
    }

    @Override
    public void showWords(TreeSet<String> newWords) {
        // Merges into the existing set instead of replacing it, so words already shown stay.
        // refresh() then copies the set into the adapter's visible list and redraws.
        words.addAll(newWords);
        adapter.refresh();
    }

    @Override
    public void showEditDialog(final boolean isEdit, final String oldWord) {
        View editWordView = LayoutInflater.from(this).inflate(R.layout.dialog_edit_word, null);
        final EditText wordEditText = (EditText) editWordView.findViewById(R.id.wordEditText);

        if (isEdit)
            wordEditText.setText(oldWord);

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this).setView(editWordView).setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Surrounding spaces are dropped, so "  cat " is handled as "cat".
                String enteredWord = wordEditText.getText().toString().trim();

                if (isEdit) {
                    // Lowercasing follows the dictionary's language. For example, under "tr" the
                    // letter "I" becomes dotless "ı", so changing "Cat" to "cat" counts as the
                    // same word and nothing is sent.
                    Locale locale = Locale.forLanguageTag(languageCode);
                    // A change in letter case only does not update the word
                    if (!enteredWord.toLowerCase(locale).equals(oldWord.toLowerCase(locale))) {
                        presenter.updateWord(oldWord, enteredWord);
                    }
                } else {
                    presenter.saveNewWord(enteredWord);
                }
            }
        }).setNegativeButton(R.string.cancel, null).setTitle(R.string.add);

        if (isEdit) {
            // In edit mode only, a neutral Delete button hands oldWord to the presenter.
            builder.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    presenter.deleteWord(oldWord);
                }
            }).setTitle(R.string.edit).create();
        }

        android.support.v7.app.AlertDialog dialog = builder.create();
        DialogSetup.configure(dialog, wordEditText, fab);

        dialog.show();
    }


    @Override
    public void removeWord(String word) {
        adapter.removeWord(word);
    }

    @Override
    public void setLoading(boolean isLoading) {
    }

    /**
     * Package-private so WordClickForwarder can reach the presenter without the adapter holding a
     * reference to it.
     */
    final void openEditor(String word) {
        presenter.openEditor(word);
    }

    @Override
    public void onWordSaved() {
        showMessage(getString(R.string.saved));
    }

    @Override
    public void onWordUpdated() {
        showMessage(getString(R.string.updated));
    }

    @Override
    public void onWordDeleted() {
        showMessage(getString(R.string.deleted));
    }

    @Override
    public void onError() {
        showMessage(getString(R.string.error_occurred_message));
    }

    @Override
    public void showEmptyState() {
    }

    @Override
    public void onClick(View view) {
        // Only the FAB is registered with this listener and checked here. Its click asks the
        // presenter to open the add dialog.
        if (view.getId() == R.id.fab) {
            presenter.requestAdd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dictionary);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        languageCode = getIntent().getStringExtra("language_code");

        // Without a language code the screen shows an error toast and closes. The return keeps the
        // rest of onCreate from wiring views and a presenter around a null code.
        if (languageCode == null) {
            UiUtils.showToast(this, getString(R.string.error_occurred_message));
            finish();
            return;
        }

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);

        // The readable language name is used both as the toolbar title and inside the empty-list
        // message.
        String language = LanguageDialog.getLanguageName(languageCode);
        getSupportActionBar().setTitle(language);

        TextView emptyText = (TextView) findViewById(R.id.emptyText);
        emptyText.setText(getString(R.string.empty_dictionary, language));

        wordsList = (EmptyRecyclerView) findViewById(R.id.wordsList);
        wordsList.setEmptyView(findViewById(R.id.emptyView));
        wordsList.setItemAnimator(new DefaultItemAnimator());
        wordsList.setLayoutManager(new LinearLayoutManager(this));
        wordsList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        wordsList.addOnScrollListener(new FabScrollListener(fab));

        // The adapter starts from an empty set and fills only when presenter.start() delivers words.
        words.clear();

        DictionaryLookup lookup = new DictionaryLookup();
        // The WordPresenter constructor calls setPresenter(this), so the presenter field ends up
        // holding this same object.
        presenter = new WordPresenter(lookup, this, languageCode);

        // The adapter must be set up before presenter.start(), because loaded words reach it through
        // showWords and adapter.refresh().
        adapter = new WordListAdapter(words, new WordClickForwarder(this));
        wordsList.setAdapter(adapter);

        presenter.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so no menu selection is passed on to the superclass.
        return true;
    }

    @Override
    public boolean isActive() {
        // The presenter checks this before delivering loaded words, so results that arrive after
        // the activity is destroyed are dropped.
        return !isDestroyed();
    }

}
