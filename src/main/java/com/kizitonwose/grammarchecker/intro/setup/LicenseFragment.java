/*
 * The licence step of the setup stepper: the accept checkbox decides whether the stepper's
 * continue button is enabled. setStepper must run before the view is created and resumed, because
 * both the checkbox listener and onResume call the stepper.
 */
package com.kizitonwose.grammarchecker.intro.setup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.kizitonwose.grammarchecker.R;

import me.drozdzynski.library.steppers.SteppersItem;

public class LicenseFragment extends Fragment {
    /**
     * Null until setStepper runs.
     */
    private SteppersItem stepper;
    private CheckBox acceptCheckBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_license, container, false);
        // Kept in a field for onResume, which reads its current state.
        acceptCheckBox = (CheckBox) view.findViewById(R.id.acceptLicense);

        acceptCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Continue is enabled only while the licence is accepted.
                stepper.setPositiveButtonEnable(isChecked);
            }
        });

        return view;
    }

    public void setStepper(SteppersItem stepper) {
        this.stepper = stepper;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the box as it is now, including a state restored with the view.
        stepper.setPositiveButtonEnable(acceptCheckBox.isChecked());
    }
}
