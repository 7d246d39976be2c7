/*
 * Routes each click to the owning AboutDialogFragment's animateIconSwap, handing over the clicked
 * view unchanged.
 */
package com.kizitonwose.grammarchecker.activity;

import android.view.View;

final class AboutDialogClickListener implements View.OnClickListener {

    private final AboutDialogFragment dialog;

    AboutDialogClickListener(AboutDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.animateIconSwap(v);
    }
}
