package com.kizitonwose.grammarchecker.intro.setup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.a.h;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.util.UiUtils;

import me.drozdzynski.library.steppers.g;

public class PermissionStepFragment extends h {
    private g step;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the accessibility step's layout and only relabels its button.
        View view = inflater.inflate(R.layout.fragment_step1, container, false);
        Button button = (Button) view.findViewById(R.id.enableServiceButton);
        button.setText(R.string.grant_access);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The package URI opens the overlay setting for this app alone.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + d()
                        .getPackageName()));
                a(intent, 327);
            }
        });

        return view;
    }

    public void setStep(g step) {
        this.step = step;
    }

    @Override
    public void f(Bundle savedInstanceState) {
        super.f(savedInstanceState);
    }

    @Override
    public void l() {
        super.l();
        // Re-reads the overlay permission each time this runs, since it can change while the
        // settings screen is open.
        step.a(UiUtils.canDrawOverlays(d()));
    }
}
