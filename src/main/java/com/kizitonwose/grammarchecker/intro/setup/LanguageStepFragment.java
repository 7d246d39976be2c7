/*
 * Setup step that shows the current default language and lets the user change it through
 * LanguageDialog. A selection stores its long code under "default_language" and shows its display
 * name. The step's next button starts enabled, as set in SetUpActivity.
 */
package com.kizitonwose.grammarchecker.intro.setup;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.adapter.LanguageChooserAdapter;
import com.kizitonwose.grammarchecker.model.DictionaryStore;

import me.drozdzynski.library.steppers.SteppersItem;

public class LanguageStepFragment extends Fragment {

    private SteppersItem step;
    SharedPreferences preferences;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step4, container, false);
        Button button = (Button) view.findViewById(R.id.changeLanguage);
        final TextView languageText = (TextView) view.findViewById(R.id.languageText);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built and shown on each click.
                LanguageDialog.showLanguageDialog(getActivity(), new LanguageChooserAdapter.OnLanguageSelectedListener() {
                    @Override
                    public void onLanguageSelected(DictionaryStore language) {
                        languageText.setText(language.getName());
                        // The long code is stored, for example "en-GB", not the display name.
                        preferences.edit().putString("default_language", language.getLongCode()).apply();
                    }
                }).show();
            }
        });
        // preferences is set in onCreate, which runs before onCreateView. With nothing saved the
        // code is "en-US", so the text reads "English (US)". A saved code missing from the list
        // gives empty text.
        languageText.setText(LanguageDialog.getLanguageName(preferences.getString("default_language", "en-US")));

        return view;
    }

    public void setStep(SteppersItem step) {
        this.step = step;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
