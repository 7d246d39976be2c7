/*
 * Shows and edits the word list kept for one language, whose code arrives as the "language_code"
 * intent extra. onCreate loads the words from WordRepository into a TreeSet and hands them, with
 * the code, to a WordAdapter that takes added words. The floating button opens a dialog whose Save
 * button passes the trimmed text to that adapter. The toolbar title and the empty-list message
 * both name the language.
 */
package com.kizitonwose.grammarchecker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.activity.base.BaseActivity;
import com.kizitonwose.grammarchecker.adapter.EmptyRecyclerView;
import com.kizitonwose.grammarchecker.adapter.FabScrollListener;
import com.kizitonwose.grammarchecker.adapter.WordAdapter;
import com.kizitonwose.grammarchecker.data.WordRepository;
import com.kizitonwose.grammarchecker.util.MessageUtil;
import com.kizitonwose.grammarchecker.intro.setup.LanguageUtil;

import java.util.TreeSet;

public class DictionaryActivity extends BaseActivity implements View.OnClickListener {
    private EmptyRecyclerView wordsView;
    /**
     * A TreeSet keeps the words in natural string order without duplicates.
     */
    private TreeSet<String> words;
    private WordAdapter wordAdapter;
    /**
     * Read from the intent and passed both to the language-name lookup and to the adapter.
     */
    private String languageCode;
    private FloatingActionButton fab;

    /**
     * Builds the add-word dialog from a fresh layout on each click; the text is trimmed before
     * reaching the adapter, so "  word " is saved as "word".
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab) {
            View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.dialog_edit_word, null);
            final EditText editText = (EditText) dialogView.findViewById(R.id.wordEditText);
            final AlertDialog editWordDialog = new AlertDialog.Builder(this).setView(dialogView).setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    wordAdapter.addWord(editText.getText().toString().trim());
                }
            }).setNegativeButton(R.string.cancel, null).setTitle(R.string.add).create();
            WordAdapter.prepareWordDialog(editWordDialog, editText, fab);
            editWordDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        languageCode = intent.getStringExtra("language_code");
        // Without a language code there is no word list to open, so an error message is shown and
        // the activity is finished.
        if (languageCode == null) {
            MessageUtil.showMessage(this, getString(R.string.error_occurred_message));
            finish();
        }
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);
        String language = LanguageUtil.getLanguageName(languageCode);
        ab.setTitle(language);

        TextView emptyView = (TextView) findViewById(R.id.emptyText);
        // The language name is filled into the empty-list message string.
        emptyView.setText(getString(R.string.empty_dictionary, language));

        wordsView = (EmptyRecyclerView) findViewById(R.id.wordsList);
        wordsView.setEmptyView(findViewById(R.id.emptyView));

        wordsView.setItemAnimator(new DefaultItemAnimator());
        wordsView.setLayoutManager(new LinearLayoutManager(this));
        wordsView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        wordsView.addOnScrollListener(new FabScrollListener(fab));

        // The set from WordRepository and the language code both go to the adapter, which adds
        // words through addWord.
        words = WordRepository.getWords(languageCode);
        wordAdapter = new WordAdapter(words, this, languageCode);
        wordsView.setAdapter(wordAdapter);
    }

    /**
     * Up closes the screen; the item is still passed to the superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

}
