/*
 * Expandable list of disabled grammar rules grouped by language, with each RuleGroup as a parent
 * row and each DisabledRule as a child row. The library's create and bind callbacks are passed to
 * typed helpers that cast to the concrete holders. Removing a rule takes two taps on its button.
 * The first tap arms delete mode. The second removes the rule from SettingsStore and from its
 * group, drops the group once it is empty, and tells the listener when no group is left.
 */
package com.kizitonwose.grammarchecker.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.model.RuleGroup;
import com.kizitonwose.grammarchecker.data.model.DisabledRule;
import com.kizitonwose.grammarchecker.storage.SettingsStore;
import com.kizitonwose.grammarchecker.util.UiUtils;

import java.util.List;

// For showing languages and disabled rules divided by language
public class IgnoredRulesAdapter extends com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter {

    private LayoutInflater inflater;
    private OnRulesEmptyListener emptyListener;

    /**
     * Called after a delete removes the last remaining group.
     */
    public interface OnRulesEmptyListener {
        void onAllRulesRemoved();
    }

    public IgnoredRulesAdapter(Context context, List<RuleGroup> groups, OnRulesEmptyListener emptyListener) {
        super(groups);
        inflater = LayoutInflater.from(context);
        this.emptyListener = emptyListener;
    }

    @Override
    public com.bignerdranch.expandablerecyclerview.ParentViewHolder onCreateParentViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }

    public LanguageGroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.dialog_language_chooser_parent_item, parent, false);
        return new LanguageGroupViewHolder(view);
    }

    @Override
    public com.bignerdranch.expandablerecyclerview.ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return createRuleViewHolder(parent, viewType);
    }

    public RuleViewHolder createRuleViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.ignored_rules_item, parent, false);
        return new RuleViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(com.bignerdranch.expandablerecyclerview.ParentViewHolder holder, int flatPosition, com.bignerdranch.expandablerecyclerview.model.Parent group) {
        // These casts hold only while every parent is a RuleGroup and every child a DisabledRule;
        // any other type throws ClassCastException.
        bindRuleGroup((LanguageGroupViewHolder) holder, flatPosition, ((RuleGroup) group));
    }

    public void bindRuleGroup(LanguageGroupViewHolder holder, int flatPosition, RuleGroup group) {
        holder.bind(group);
    }

    @Override
    public void onBindChildViewHolder(com.bignerdranch.expandablerecyclerview.ChildViewHolder holder, int flatPosition, int childIndex, Object child) {
        bindRuleChild((RuleViewHolder) holder, flatPosition, childIndex, (DisabledRule) child);
    }

    public void bindRuleChild(RuleViewHolder holder, int flatPosition, int childIndex, DisabledRule rule) {
        holder.bind(rule);
    }

    /**
     * Parent row showing a language name and an arrow that follows the group's expanded state.
     */
    class LanguageGroupViewHolder extends com.bignerdranch.expandablerecyclerview.ParentViewHolder {

        private TextView languageText;
        private ImageView arrow;

        LanguageGroupViewHolder(View itemView) {
            super(itemView);
            languageText = (TextView) itemView.findViewById(R.id.language);
            arrow = (ImageView) itemView.findViewById(R.id.arrow);
            // The holder is its own click listener, so row taps reach onClick below, which passes
            // them to the library's handling.
            itemView.setOnClickListener(this);
        }

        void bind(RuleGroup group) {
            languageText.setText(group.getLanguageName());
            Context context = languageText.getContext();
            // Text and arrow share one tint: grey 100 on the dark theme and grey 900 otherwise.
            int color = UiUtils.getAppTheme(context).isDark() ?
                    ContextCompat.getColor(context, R.color.material_grey_100) :
                    ContextCompat.getColor(context, R.color.material_grey_900);
            languageText.setTextColor(color);
            arrow.setColorFilter(color);
        }

        @Override
        public void setExpanded(boolean expanded) {
            super.setExpanded(expanded);
            // Sets the arrow straight to the angle for this state, with no animation.
            ArrowAnimations.setArrowRotation(expanded, arrow);
        }

        @Override
        public void onExpansionToggled(boolean expanded) {
            super.onExpansionToggled(expanded);
            // Plays the half-turn animation on a toggle, on top of the angle set by setExpanded.
            ArrowAnimations.animateArrow(expanded, arrow);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }

        @Override
        public boolean isExpanded() {
            return super.isExpanded();
        }

    }

    /**
     * Child row for one disabled rule, with a delete button that works in two steps. deleteMode
     * lives on the holder and is not reset by bind.
     */
    class RuleViewHolder extends com.bignerdranch.expandablerecyclerview.ChildViewHolder implements View.OnClickListener {

        private TextView ruleIdText;
        private TextView ruleDescriptionText;
        private View divider;
        private ImageView deleteButton;
        /**
         * When false the button shows the close icon. When true it shows the delete icon, and the
         * next tap on the button removes the rule.
         */
        private boolean deleteMode = false;
        private DisabledRule rule;

        RuleViewHolder(View itemView) {
            super(itemView);
            ruleIdText = (TextView) itemView.findViewById(R.id.ruleId);
            ruleDescriptionText = (TextView) itemView.findViewById(R.id.ruleDescription);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete);
            divider = itemView.findViewById(R.id.listDivider);
            deleteButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        void bind(final DisabledRule rule) {
            this.rule = rule;
            ruleIdText.setText(rule.getId());
            ruleDescriptionText.setText(rule.getDescription());
            int pos = getAdapterPosition();
            // Compares the flat adapter position with the last index of the whole list. For
            // example, with 5 rows only position 4 hides its divider.
            if (pos == IgnoredRulesAdapter.this.getItemCount() - 1) {
                divider.setVisibility(View.INVISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            if (deleteMode) {
                deleteButton.setImageResource(R.drawable.ic_delete_small);
            } else {
                deleteButton.setImageResource(R.drawable.ic_close_small);
            }

        }

        @Override
        public void onClick(View v) {
            // A tap on the button that arrives while delete mode is off only arms it; the removal
            // happens on the following tap.
            if (v.getId() == deleteButton.getId()) {
                if (deleteMode) {
                    deleteMode = false;
                    List<RuleGroup> ruleGroups = IgnoredRulesAdapter.this.getParentList();
                    // The group is found by parent position in the library's parent list, so that
                    // list must still line up with the rows on screen.
                    RuleGroup group = ruleGroups.get(getParentAdapterPosition());
                    List<DisabledRule> rules = group.getRules();
                    // Read now: once its row is removed, this holder has no position.
                    int parentPosition = getParentAdapterPosition();
                    // Storage changes first. The in-memory list and the rows are updated only when
                    // SettingsStore reports success; otherwise a toast asks the user to try again
                    // and the row stays.
                    if (SettingsStore.removeIgnoredRule(group.getLanguageCode(), rule)) {
                        rules.remove(rule);
                        // The child removal is notified before any parent removal, while this
                        // holder still has valid positions.
                        IgnoredRulesAdapter.this.notifyChildRemoved(getParentAdapterPosition(), getChildAdapterPosition());
                        // When the group loses its last rule, the whole language row goes too,
                        // using the parent position saved before the child was removed.
                        if (rules.size() < 1) {
                            ruleGroups.remove(group);
                            IgnoredRulesAdapter.this.notifyParentRemoved(parentPosition);
                            if (ruleGroups.size() < 1) {
                                emptyListener.onAllRulesRemoved();
                            }
                        }
                    } else {
                        UiUtils.showToast(v.getContext(), v.getContext().getString(R.string.error_occurred_try_again));
                    }
                } else {
                    deleteMode = true;
                }
            } else if (v.getId() == R.id.mainView) {
                if (deleteMode) {
                    deleteMode = false;
                }
            }
            // Rebinding updates the icon to match the new mode.
            bind(rule);
        }
    }

}
