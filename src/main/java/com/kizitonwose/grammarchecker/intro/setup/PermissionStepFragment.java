/*
 * Setup step that opens the system overlay permission screen for this app. Its next button is
 * enabled only when UiUtils reports overlays can be drawn. The step reuses the accessibility
 * step's layout with a relabeled button.
 */
package com.kizitonwose.grammarchecker.intro.setup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.util.UiUtils;

import me.drozdzynski.library.steppers.SteppersItem;

public class PermissionStepFragment extends Fragment {
    private SteppersItem step;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step1, container, false);
        Button button = (Button) view.findViewById(R.id.enableServiceButton);
        button.setText(R.string.grant_access);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "package:" URI opens the overlay permission screen for this app's own entry
                // rather than the full list.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext()
                        .getPackageName()));
                startActivityForResult(intent, 327);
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
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check runs in onResume, so coming back from the settings screen updates the next
        // button. setStep must be called before this point.
        step.setPositiveButtonEnable(UiUtils.canDrawOverlays(getContext()));
    }
}
