/*
 * Expandable language picker in which each LanguageGroup is a parent row and its DictionaryStore
 * entries are the child rows. A group with more than one dictionary shows its arrow and lists its
 * variants, and tapping a variant selects it. For any other group the arrow is hidden, and tapping
 * the row selects the group's own language. Every selection goes to the listener, and nothing is
 * reported if the listener is null.
 */
package com.kizitonwose.grammarchecker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.model.DictionaryStore;
import com.kizitonwose.grammarchecker.model.LanguageGroup;

import java.util.List;

// For choosing a language, with its variants grouped under it
public class LanguageChooserAdapter extends com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter {

    private LayoutInflater inflater;
    private OnLanguageSelectedListener listener;

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(DictionaryStore language);
    }

    public LanguageChooserAdapter(Context context, List<LanguageGroup> groups, OnLanguageSelectedListener listener) {
        super(groups);
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public com.bignerdranch.expandablerecyclerview.ParentViewHolder onCreateParentViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }

    public LanguageParentViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.dialog_language_chooser_parent_item, parent, false);
        return new LanguageParentViewHolder(view);
    }

    @Override
    public com.bignerdranch.expandablerecyclerview.ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return createChildViewHolder(parent, viewType);
    }

    public LanguageChildViewHolder createChildViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.dialog_language_chooser_child_item, parent, false);
        return new LanguageChildViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(com.bignerdranch.expandablerecyclerview.ParentViewHolder holder, int flatPosition, com.bignerdranch.expandablerecyclerview.model.Parent group) {
        // These casts require every parent to be a LanguageGroup and every child a
        // DictionaryStore.
        bindLanguageGroup((LanguageParentViewHolder) holder, flatPosition, ((LanguageGroup) group));
    }

    public void bindLanguageGroup(LanguageParentViewHolder holder, int flatPosition, LanguageGroup group) {
        holder.bind(group);
    }

    @Override
    public void onBindChildViewHolder(com.bignerdranch.expandablerecyclerview.ChildViewHolder holder, int flatPosition, int childIndex, Object child) {
        bindLanguageChild((LanguageChildViewHolder) holder, flatPosition, childIndex, (DictionaryStore) child);
    }

    public void bindLanguageChild(LanguageChildViewHolder holder, int flatPosition, int childIndex, DictionaryStore language) {
        holder.bind(language);
    }

    class LanguageParentViewHolder extends com.bignerdranch.expandablerecyclerview.ParentViewHolder {

        /**
         * The language reported when a row that cannot expand is tapped.
         */
        private DictionaryStore parentLanguage;
        private TextView languageText;
        private ImageView arrow;
        /**
         * Recomputed on each bind; it controls the arrow and whether a row tap selects.
         */
        private boolean expandable;

        LanguageParentViewHolder(View itemView) {
            super(itemView);
            languageText = (TextView) itemView.findViewById(R.id.language);
            arrow = (ImageView) itemView.findViewById(R.id.arrow);
            itemView.setOnClickListener(this);
        }

        void bind(LanguageGroup group) {
            parentLanguage = group.getLanguage();
            languageText.setText(group.getLanguage().getName());
            // For example, 3 dictionaries make the row expandable, while 1 makes it a direct
            // choice.
            expandable = group.getDictionaries().size() > 1;
            if (expandable) {
                arrow.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the arrow keeps its space in the row's layout.
                arrow.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void setExpanded(boolean expanded) {
            super.setExpanded(expanded);
            // Rows that cannot expand never rotate their hidden arrow.
            if (expandable) {
                ArrowAnimations.setArrowRotation(expanded, arrow);
            }
        }

        @Override
        public void onExpansionToggled(boolean expanding) {
            super.onExpansionToggled(expanding);
            if (expandable) {
                ArrowAnimations.animateArrow(expanding, arrow);
            }
        }

        @Override
        public void onClick(View v) {
            // The library's click handling runs for every row; the selection below happens only
            // for rows that cannot expand.
            super.onClick(v);
            if (!expandable) {
                if (listener != null) {
                    listener.onLanguageSelected(parentLanguage);
                }
            }
        }

    }

    /**
     * Child row for one language variant; a tap reports the DictionaryStore bound most recently.
     */
    class LanguageChildViewHolder extends com.bignerdranch.expandablerecyclerview.ChildViewHolder implements View.OnClickListener {

        private TextView languageText;
        private DictionaryStore language;

        LanguageChildViewHolder(View itemView) {
            super(itemView);
            languageText = (TextView) itemView.findViewById(R.id.language);
            itemView.setOnClickListener(this);
        }

        void bind(DictionaryStore language) {
            this.language = language;
            languageText.setText(language.getName());
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onLanguageSelected(language);
            }
        }
    }

}
