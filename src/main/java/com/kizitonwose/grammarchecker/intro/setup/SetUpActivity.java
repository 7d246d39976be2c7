package com.kizitonwose.grammarchecker.intro.setup;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.kizitonwose.grammarchecker.R;

import java.util.ArrayList;

import me.drozdzynski.library.steppers.SteppersView;
import me.drozdzynski.library.steppers.g;

public class SetUpActivity extends android.support.v7.app.c {
    private SharedPreferences prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null means the saved state never reaches the superclass. The step fragments are
        // always built fresh below.
        super.onCreate(null);
        setContentView(R.layout.activity_set_up);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        SteppersView.a_2 config = new SteppersView.a_2();
        config.a(new me.drozdzynski.library.steppers.d() {
            @Override
            public void a() {
                // The only place here that writes shown_intro, and it also closes setup.
                prefs.edit().putBoolean("shown_intro", true).apply();
                finish();
            }
        });

        config.a(new me.drozdzynski.library.steppers.b_2() {
            @Override
            public void a() {
            }
        });
        config.a(f());

        ArrayList<g> steps = new ArrayList<>();
        g first = new g();
        first.a(getString(R.string.intro_title_one));
        first.b(getString(R.string.intro_subtitle_one));

        AccessibilityStepFragment fragment3 = new AccessibilityStepFragment();
        fragment3.setStep(first);
        first.a(fragment3);
        first.a(false);

        steps.add(first);

        // The overlay-permission step exists only from API 23. Older devices get three steps,
        // newer ones four.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            g secondStep = new g();
            secondStep.a(getString(R.string.intro_title_two));
            secondStep.b(getString(R.string.intro_subtitle_two));

            PermissionStepFragment fragment2 = new PermissionStepFragment();
            fragment2.setStep(secondStep);
            secondStep.a(fragment2);
            secondStep.a(false);

            steps.add(secondStep);
        }

        g third = new g();
        third.a(getString(R.string.intro_title_three));
        third.b(getString(R.string.intro_subtitle_three));

        LicenseFragment fragment1 = new LicenseFragment();
        fragment1.setStepper(third);
        third.a(fragment1);
        third.a(false);

        steps.add(third);

        g forth = new g();
        forth.a(getString(R.string.intro_title_four));
        forth.b(getString(R.string.intro_subtitle_four));

        LanguageStepFragment languageStepFragment = new LanguageStepFragment();
        languageStepFragment.setStep(forth);
        forth.a(languageStepFragment);
        forth.a(true);

        steps.add(forth);

        SteppersView steppersView = (SteppersView) findViewById(R.id.steppersView);
        steppersView.a(config);
        steppersView.a(steps);
        steppersView.a();
    }

    /**
     * Back does nothing, so setup ends only through the listener that writes shown_intro.
     */
    @Override
    public void onBackPressed() {
        //Disable back button
    }

}
