/*
 * Setup step that sends the user to the system accessibility settings. Its next button is enabled
 * only when UiUtils reports the service as enabled, and this is rechecked each time the fragment
 * starts. Before leaving, it sets "accessibility_toggle_listener" to false and registers a
 * listener. When that key later turns true, the listener brings SetUpActivity back to the front.
 * setStep must be called before onStart.
 */
package com.kizitonwose.grammarchecker.intro.setup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.util.UiUtils;

import me.drozdzynski.library.steppers.SteppersItem;

public class AccessibilityStepFragment extends Fragment {
    private SteppersItem step;
    private SharedPreferences preferences;
    // false while waiting for the toggle after the accessibility settings were opened
    private boolean listening = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step1, container, false);

        view.findViewById(R.id.enableServiceButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting the key to false first means a true left over from an earlier run does
                // not count, and a later write of true is a real change that fires the listener.
                preferences.edit().putBoolean("accessibility_toggle_listener", false).apply();

                // With listening false, onStop leaves the listener registered while the user is
                // away in settings. That way the change can still be seen while the fragment is
                // stopped.
                listening = false;
                preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivityForResult(intent, 513);
            }
        });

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
    public void onStart() {
        super.onStart();
        // Setting listening back to true means the next onStop unregisters the listener. The next
        // button is re-evaluated on every return to this screen.
        listening = true;
        step.setPositiveButtonEnable(UiUtils.isAccessibilityServiceEnabled(getContext()));
    }

    @Override
    public void onStop() {
        if (listening)
            preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.onStop();
    }

    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Changes to any other key are ignored, and so is a write of false.
            if (key.equals("accessibility_toggle_listener")) {
                boolean toggle = sharedPreferences.getBoolean("accessibility_toggle_listener", false);
                if (toggle) {
                    Intent intent = new Intent(getContext(), SetUpActivity.class);
                    // With CLEAR_TOP, activities above an existing SetUpActivity in the task are
                    // removed, so the user lands back on the setup screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        }
    };
}
