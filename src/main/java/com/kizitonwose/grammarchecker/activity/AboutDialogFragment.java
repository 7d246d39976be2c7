/*
 * Builds the about dialog from the activity_about layout, fills in the app version and an intro
 * text with two tappable links, and lets the user toggle the header icon. onCreateDialog stores
 * the icon and top views in fields and attaches AboutDialogClickListener, which calls
 * animateIconSwap on each tap. animateIconSwap needs those fields, so it can only run after
 * onCreateDialog.
 */
package com.kizitonwose.grammarchecker.activity;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.kizitonwose.grammarchecker.R;

public class AboutDialogFragment extends DialogFragment {

    private ImageView iconView;
    private View topView;
    /**
     * Chooses the drawable for the next swap; true means the first finished animation shows the
     * square icon, and each one flips it.
     */
    private boolean showSquareIcon = true;

    /**
     * Returns a span that opens the URL with ACTION_VIEW when tapped and draws underlined in the
     * primary color; the color lookup needs the fragment still attached to an activity.
     */
    private ClickableSpan createLinkSpan(final String url) {
        return new ClickableSpan() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }

            @Override public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            }
        };
    }

    /**
     * Grows a circular reveal of topView from the icon's centre, hiding the icon while it runs.
     * The centre is the midpoint of the icon's edges, e.g. left 100 and right 196 give cx 148; the
     * final radius is topView's larger side, so 400 by 300 gives 400.
     */
    final void animateIconSwap(View toBeHidden) {
        int cx = (iconView.getLeft() + iconView.getRight()) / 2;
        int cy = (iconView.getTop() + iconView.getBottom()) / 2;
        int initialRadius = 0;
        int finalRadius = Math.max(topView.getWidth(), topView.getHeight());
        Animator anim = ViewAnimationUtils.createCircularReveal(topView, cx, cy, initialRadius, finalRadius);
        anim.setDuration(500);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                iconView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The drawable is picked from the flag before flipping it, so the flag always
                // names the icon the next tap will show.
                iconView.setImageResource(showSquareIcon ? R.drawable.ic_web_square : R.drawable.ic_web_circle);
                showSquareIcon = !showSquareIcon;
                iconView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.activity_about, null);
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();
        dialog.getWindow().setWindowAnimations(R.style.LanguageToolDialogAnimation);

        iconView = (ImageView) view.findViewById(R.id.icon);
        topView = view.findViewById(R.id.topView);
        iconView.setOnClickListener(new AboutDialogClickListener(this));

        TextView intro = (TextView) view.findViewById(R.id.intro);

        ((TextView) view.findViewById(R.id.appVersion)).setText("1.0.8");

        ClickableSpan languageToolSpan = createLinkSpan("http://bit.ly/languagetool");
        String visitPage = getString(R.string.visit_page);
        String aboutPageIntro = getString(R.string.about_page_intro,visitPage);
        SpannableString spannableString = new SpannableString(aboutPageIntro);
        // Links the visitPage text, taking the visitPage-long run that ends one character before
        // the string's end; e.g. a 60-character intro with a 10-character visitPage spans 49 to
        // 59, leaving the last character unlinked.
        spannableString.setSpan(createLinkSpan("http://bit.ly/make-languagetool-better"),
                spannableString.length() - 1 - visitPage.length(),spannableString.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The intro must contain LanguageTool, since indexOf would give -1 and setSpan rejects a
        // negative start.
        spannableString.setSpan(languageToolSpan,
                aboutPageIntro.indexOf("LanguageTool"),
                aboutPageIntro.indexOf("LanguageTool") + "LanguageTool".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        intro.setText(spannableString);
        intro.setMovementMethod(LinkMovementMethod.getInstance());
        intro.setHighlightColor(Color.TRANSPARENT);

        return dialog;
    }
}
