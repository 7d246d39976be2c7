/*
 * Hosts the setup wizard as a SteppersView with these steps: accessibility, overlay permission
 * (only on Android 6.0 and later), license, and default language. Each fragment receives its
 * SteppersItem so it can toggle that step's next button. The language step starts enabled and all
 * earlier steps start disabled. Finishing sets "shown_intro" to true and closes the activity.
 * Cancel does nothing and back is swallowed, so finishing the last step is the way out.
 */
package com.kizitonwose.grammarchecker.intro.setup;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.kizitonwose.grammarchecker.R;

import java.util.ArrayList;

import me.drozdzynski.library.steppers.SteppersView;
import me.drozdzynski.library.steppers.SteppersItem;

public class SetUpActivity extends android.support.v7.app.AppCompatActivity {
    private SharedPreferences prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null means the superclass restores no saved fragment state, so the steps and
        // their fragments are rebuilt from scratch on each creation.
        super.onCreate(null);
        setContentView(R.layout.activity_set_up);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        SteppersView.Config config = new SteppersView.Config();
        config.setOnFinishAction(new me.drozdzynski.library.steppers.OnFinishAction() {
            @Override
            public void onFinish() {
                // The flag is written before finish, so it is stored only when the user completes
                // every step.
                prefs.edit().putBoolean("shown_intro", true).apply();
                finish();
            }
        });

        config.setOnCancelAction(new me.drozdzynski.library.steppers.OnCancelAction() {
            @Override
            public void onCancel() {
            }
        });
        config.setFragmentManager(getSupportFragmentManager());

        ArrayList<SteppersItem> steps = new ArrayList<>();
        SteppersItem first = new SteppersItem();
        first.setLabel(getString(R.string.intro_title_one));
        first.setSubLabel(getString(R.string.intro_subtitle_one));

        AccessibilityStepFragment accessibilityStepFragment = new AccessibilityStepFragment();
        accessibilityStepFragment.setStep(first);
        first.setFragment(accessibilityStepFragment);
        first.setPositiveButtonEnable(false);

        steps.add(first);

        // The overlay permission screen exists from API 23 (Marshmallow). Below that the step is
        // left out and the wizard has three steps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SteppersItem secondStep = new SteppersItem();
            secondStep.setLabel(getString(R.string.intro_title_two));
            secondStep.setSubLabel(getString(R.string.intro_subtitle_two));

            PermissionStepFragment permissionStepFragment = new PermissionStepFragment();
            permissionStepFragment.setStep(secondStep);
            secondStep.setFragment(permissionStepFragment);
            secondStep.setPositiveButtonEnable(false);

            steps.add(secondStep);
        }

        SteppersItem third = new SteppersItem();
        third.setLabel(getString(R.string.intro_title_three));
        third.setSubLabel(getString(R.string.intro_subtitle_three));

        LicenseFragment licenseFragment = new LicenseFragment();
        licenseFragment.setStepper(third);
        third.setFragment(licenseFragment);
        third.setPositiveButtonEnable(false);

        steps.add(third);

        SteppersItem forth = new SteppersItem();
        forth.setLabel(getString(R.string.intro_title_four));
        forth.setSubLabel(getString(R.string.intro_subtitle_four));

        LanguageStepFragment languageStepFragment = new LanguageStepFragment();
        languageStepFragment.setStep(forth);
        forth.setFragment(languageStepFragment);
        forth.setPositiveButtonEnable(true);

        steps.add(forth);

        SteppersView steppersView = (SteppersView) findViewById(R.id.steppersView);
        // The config and items must be set before build, which lays out the steps from them.
        steppersView.setConfig(config);
        steppersView.setItems(steps);
        steppersView.build();
    }

    /**
     * The empty body ignores back presses, so setup cannot be left partway through.
     */
    @Override
    public void onBackPressed() {
        //Disable back button
    }

}
