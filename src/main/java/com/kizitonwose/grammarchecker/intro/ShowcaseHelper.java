/*
 * Runs two TapTargetView tutorial sequences, each tracked by a counter in the default
 * SharedPreferences. The floating sequence has two steps on one view, a normal look and then an
 * error look, and finishes the activity after the second. The correction sequence walks five
 * targets inside a BottomSheetDialog. Dismissing a target stores the counter plus one and calls
 * the same show method again, which reads the new count and picks the next step. Once the count
 * passes the last step the method returns at once, so each sequence plays through only once.
 */
package com.kizitonwose.grammarchecker.intro;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.kizitonwose.grammarchecker.R;

public class ShowcaseHelper {

    /**
     * id names a child view of the dialog, while title and content are string resource ids. The
     * target is built from that view, and only the text field target also gets the ic_clear icon.
     */
    private static TapTarget buildShowcase(BottomSheetDialog dialog, int id, int title, int content){
        Context context = dialog.getContext();

        TapTarget showcase = TapTarget
                .forView(dialog.findViewById(id), context.getString(title), context.getString(content))
                .outerCircleColor(R.color.material_white)
                .targetCircleColor(R.color.colorPrimary)
                .titleTextSize(25)
                .descriptionTextSize(14)
                .textColor(R.color.colorPrimary)
                .textTypeface(Typeface.SANS_SERIF)
                .dimColor(R.color.material_black)
                .drawShadow(true)
                .cancelable(true)
                .tintTarget(true)
                .transparentTarget(true)
                .targetRadius(60);

        if (id == R.id.textField){
            showcase.icon(ContextCompat.getDrawable(dialog.getContext(), R.drawable.ic_clear));
        }
        return showcase;
    }

    /**
     * The title is always the app name. The background color resource is used for both the inner
     * circle and the text.
     */
    private static TapTarget buildFloatingShowcase(View view, int background, int content){
        Context context = view.getContext();

        return TapTarget
                .forView(view, context.getString(R.string.app_name), context.getString(content))
                .outerCircleColor(R.color.material_white)
                .targetCircleColor(background)
                .titleTextSize(25)
                .descriptionTextSize(14)
                .textColor(background)
                .textTypeface(Typeface.SANS_SERIF)
                .dimColor(R.color.material_black)
                .drawShadow(true)
                .cancelable(true)
                .tintTarget(true)
                .transparentTarget(true)
                .targetRadius(60);
    }

    public static void showFloatingShowcase(final Activity activity, final View view){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        final int count = prefs.getInt("showcase_floating_view_count", 0);
        // Counts 0 and 1 are the two steps. At 2 or more nothing is shown.
        if (count > 1) return;

        int background = 0;
        int content = 0;

        switch (count) {
            case 0:
                background = R.color.colorPrimary;
                content = R.string.showcase_floating_button_normal_desc;
                break;
            case 1:
                // Step 1 dresses the view as an error sample: the reload icon is hidden, the
                // counter reads "5", and the red error background is set.
                view.findViewById(R.id.reloadIcon).setVisibility(View.GONE);
                final TextView textView = (TextView) view.findViewById(R.id.errorCounter);
                textView.setVisibility(View.VISIBLE);
                textView.setText("5");
                view.findViewById(R.id.buttonBackground).setBackground(ContextCompat.getDrawable(activity, R.drawable.background_fab_error));

                background = R.color.material_red_500;
                content = R.string.showcase_floating_button_error_desc;
                break;
        }

        TapTarget builder = buildFloatingShowcase(view, background, content);
        TapTargetView.showFor(activity, builder, new TapTargetView.Listener(){
            @Override
            public void onTargetDismissed(TapTargetView showcaseView, boolean viewChanged) {
                super.onTargetDismissed(showcaseView, viewChanged);
                // apply updates the in-memory value at once, so the recursive call reads the new
                // count. For example, dismissing step 0 writes 1 and shows the error step.
                // Dismissing that writes 2, hides the view and finishes the activity.
                prefs.edit().putInt("showcase_floating_view_count", count + 1).apply();
                if (count == 0)
                    showFloatingShowcase(activity, view);
                else {
                    view.setVisibility(View.GONE);
                    activity.finish();
                }
            }

            @Override
            public void onOuterCircleClick(TapTargetView showcaseView) {
                super.onOuterCircleClick(showcaseView);
            }
        });
    }


    public static void showCorrectionShowcase(final BottomSheetDialog dialog){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(dialog.getContext());
        final int count = prefs.getInt("showcase_correction_view_count", 0);
        int id = 0;
        int title = 0;
        int content = 0;
        // Counts 0 to 4 map to close, copy, replace, errorCounter and textField. A count of 5 or
        // more ends the sequence.
        if (count > 4) return;

        switch (count) {
            case 0:
                id = R.id.close;
                title = R.string.showcase_close_title;
                content = R.string.showcase_close_desc;
                break;
            case 1:
                id = R.id.copy;
                title = R.string.showcase_copy_title;
                content = R.string.showcase_copy_desc;
                break;
            case 2:
                id = R.id.replace;
                title = R.string.showcase_open_title;
                content = R.string.showcase_open_desc;
                break;
            case 3:
                id = R.id.errorCounter;
                title = R.string.showcase_counter_title;
                content = R.string.showcase_counter_desc;
                break;
            case 4:
                id = R.id.textField;
                title = R.string.showcase_text_field_title;
                content = R.string.showcase_text_field_desc;
                break;
        }
        TapTarget builder = buildShowcase(dialog, id, title, content);
        TapTargetView.showFor(dialog, builder, new TapTargetView.Listener(){
            @Override
            public void onTargetDismissed(TapTargetView showcaseView, boolean viewChanged) {
                super.onTargetDismissed(showcaseView, viewChanged);
                // Each dismissal advances one step. After the textField target writes 5, the next
                // call returns without showing anything.
                prefs.edit().putInt("showcase_correction_view_count", count + 1).apply();
                showCorrectionShowcase(dialog);
            }

            @Override
            public void onOuterCircleClick(TapTargetView showcaseView) {
                super.onOuterCircleClick(showcaseView);
            }
        });
    }
}
