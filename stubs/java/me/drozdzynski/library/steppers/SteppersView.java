// Minimal stand-in for the Steppers library, which is not served here.
package me.drozdzynski.library.steppers;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list of steps, each showing its label and sub-label. The current step also holds
 * the fragment container and the Continue button, which move to the next step on Continue.
 */
public class SteppersView extends LinearLayout {
    private Config config;
    private List<SteppersItem> items;
    private final List<LinearLayout> rows = new ArrayList<>();
    private FrameLayout container;
    private Button continueButton;
    private Fragment shownFragment;
    private int current = -1;

    public SteppersView(Context context) {
        this(context, null);
    }

    public SteppersView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SteppersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public void setItems(List<SteppersItem> items) {
        this.items = items;
    }

    public void build() {
        Context context = getContext();
        for (int i = 0; i < items.size(); i++) {
            SteppersItem item = items.get(i);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(VERTICAL);
            row.setPadding(dp(16), dp(12), dp(16), dp(12));

            TextView label = new TextView(context);
            label.setText((i + 1) + ". " + (item.getLabel() == null ? "" : item.getLabel()));
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            label.setTypeface(Typeface.DEFAULT_BOLD);
            row.addView(label);

            if (item.getSubLabel() != null) {
                TextView subLabel = new TextView(context);
                subLabel.setText(item.getSubLabel());
                subLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                row.addView(subLabel);
            }

            addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            rows.add(row);

            final int index = i;
            item.onChange = new Runnable() {
                @Override
                public void run() {
                    // Only the current step's state is shown on the button.
                    if (index == current)
                        refreshButton();
                }
            };
        }
        if (items.isEmpty())
            return;

        container = new FrameLayout(context);
        container.setId(ViewCompat.generateViewId());

        continueButton = new Button(context);
        continueButton.setText("Continue");
        continueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (current < items.size() - 1)
                    showStep(current + 1);
                else if (config.onFinishAction != null)
                    config.onFinishAction.onFinish();
            }
        });

        showStep(0);
    }

    private void showStep(int index) {
        current = index;

        // The container and the button always sit under the current step's row.
        removeFromParent(container);
        removeFromParent(continueButton);
        LinearLayout row = rows.get(index);
        row.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = dp(8);
        row.addView(continueButton, buttonParams);

        for (int i = 0; i < rows.size(); i++)
            rows.get(i).setAlpha(i == index ? 1f : 0.5f);

        Fragment next = items.get(index).getFragment();
        if (next != shownFragment) {
            FragmentTransaction transaction = config.fragmentManager.beginTransaction();
            if (shownFragment != null)
                transaction.remove(shownFragment);
            if (next != null)
                transaction.add(container.getId(), next);
            transaction.commit();
            shownFragment = next;
        }

        refreshButton();
    }

    private void refreshButton() {
        if (continueButton != null && current >= 0)
            continueButton.setEnabled(items.get(current).isPositiveButtonEnable());
    }

    private static void removeFromParent(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null)
            parent.removeView(view);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public static class Config {
        private OnFinishAction onFinishAction;
        // Stored only: this stand-in has no cancel button.
        private OnCancelAction onCancelAction;
        private FragmentManager fragmentManager;

        public void setOnFinishAction(OnFinishAction onFinishAction) {
            this.onFinishAction = onFinishAction;
        }

        public void setOnCancelAction(OnCancelAction onCancelAction) {
            this.onCancelAction = onCancelAction;
        }

        public void setFragmentManager(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }
    }
}
