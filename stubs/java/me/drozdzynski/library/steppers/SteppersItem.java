// Minimal stand-in for the Steppers library, which is not served here.
package me.drozdzynski.library.steppers;

import android.support.v4.app.Fragment;

public class SteppersItem {
    private String label;
    private String subLabel;
    private Fragment fragment;
    private boolean positiveButtonEnable = true;
    // Set by SteppersView, so that a later change reaches the Continue button.
    Runnable onChange;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSubLabel(String subLabel) {
        this.subLabel = subLabel;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setPositiveButtonEnable(boolean positiveButtonEnable) {
        this.positiveButtonEnable = positiveButtonEnable;
        if (onChange != null)
            onChange.run();
    }

    String getLabel() {
        return label;
    }

    String getSubLabel() {
        return subLabel;
    }

    Fragment getFragment() {
        return fragment;
    }

    boolean isPositiveButtonEnable() {
        return positiveButtonEnable;
    }
}
