/*
 * Forwards each click on the view it is attached to into AboutActivity.revealAndSwapIcon, passing
 * the clicked view along.
 */
package com.kizitonwose.grammarchecker.activity;

import android.view.View;

final class AboutClickListener implements View.OnClickListener {

    private final AboutActivity aboutActivity;

    AboutClickListener(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void onClick(View v) {
        aboutActivity.revealAndSwapIcon(v);
    }
}
