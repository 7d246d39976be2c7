/*
 * Expandable list of libraries and their license texts. Each License is a parent row named after a
 * library, and its children are license strings. When a child is bound, an Apache License 2.0
 * address in the text, if present, becomes an underlined clickable link. The License's highlighted
 * text gets a colour that depends on the theme; it is looked up through the parent position of the
 * child's holder. LinkMovementMethod is what makes the link respond to taps.
 */
package com.kizitonwose.grammarchecker.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.model.License;
import com.kizitonwose.grammarchecker.util.UiUtils;

import java.util.List;

// Displays open source libraries and their licenses
public class OpenSourceAdapter extends com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter {

    private LayoutInflater inflater;

    public OpenSourceAdapter(Context context, List<License> groups) {
        super(groups);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public com.bignerdranch.expandablerecyclerview.ParentViewHolder onCreateParentViewHolder(ViewGroup parent, int viewType) {
        return createLibraryViewHolder(parent, viewType);
    }

    public OpenSourceGroupViewHolder createLibraryViewHolder(ViewGroup parent, int viewType) {
        // Reuses the language chooser's parent layout, so the library name goes into the view with
        // the language id.
        View view = inflater.inflate(R.layout.dialog_language_chooser_parent_item, parent, false);
        return new OpenSourceGroupViewHolder(view);
    }

    @Override
    public com.bignerdranch.expandablerecyclerview.ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return createLicenseViewHolder(parent, viewType);
    }

    public LicenseViewHolder createLicenseViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.dialog_open_source_child_item, parent, false);
        return new LicenseViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(com.bignerdranch.expandablerecyclerview.ParentViewHolder holder, int flatPosition, com.bignerdranch.expandablerecyclerview.model.Parent group) {
        bindLibrary((OpenSourceGroupViewHolder) holder, flatPosition, ((License) group));
    }

    public void bindLibrary(OpenSourceGroupViewHolder holder, int flatPosition, License group) {
        holder.bind(group);
    }

    @Override
    public void onBindChildViewHolder(com.bignerdranch.expandablerecyclerview.ChildViewHolder holder, int flatPosition, int childIndex, Object child) {
        // Children are cast to String, so each License's child items must be its license texts.
        bindLicense((LicenseViewHolder) holder, flatPosition, childIndex, (String) child);
    }

    public void bindLicense(LicenseViewHolder holder, int flatPosition, int childIndex, String license) {
        holder.bind(license);
    }

    class OpenSourceGroupViewHolder extends com.bignerdranch.expandablerecyclerview.ParentViewHolder {

        private TextView libraryName;
        private ImageView arrow;

        OpenSourceGroupViewHolder(View itemView) {
            super(itemView);
            libraryName = (TextView) itemView.findViewById(R.id.language);
            arrow = (ImageView) itemView.findViewById(R.id.arrow);
            // The tint is chosen once, when the holder is created, not on each bind: grey 100 on
            // the dark theme and grey 800 otherwise.
            Context context = libraryName.getContext();
            int color = UiUtils.getAppTheme(context).isDark() ?
                    ContextCompat.getColor(context, R.color.material_grey_100) :
                    ContextCompat.getColor(context, R.color.material_grey_800);
            libraryName.setTextColor(color);
            arrow.setColorFilter(color);
            itemView.setOnClickListener(this);
        }

        void bind(License library) {
            libraryName.setText(library.getLibraryName());
        }

        @Override
        public void setExpanded(boolean expanded) {
            super.setExpanded(expanded);
            ArrowAnimations.setArrowRotation(expanded, arrow);
        }

        @Override
        public void onExpansionToggled(boolean expanded) {
            super.onExpansionToggled(expanded);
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
     * Child row that shows one license text, styled by bind.
     */
    class LicenseViewHolder extends com.bignerdranch.expandablerecyclerview.ChildViewHolder {

        private TextView licenseText;

        LicenseViewHolder(View itemView) {
            super(itemView);
            licenseText = (TextView) itemView.findViewById(R.id.licenseText);
        }

        void bind(String license) {
            SpannableString text = new SpannableString(license);
            final Context context = licenseText.getContext();

            // The link covers only the first occurrence of the address. The contains check
            // guarantees that indexOf is not -1 here.
            if (license.contains("http://www.apache.org/licenses/LICENSE-2.0")) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Opens the address with ACTION_VIEW, started from the row's context.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.apache.org/licenses/LICENSE-2.0"));
                        context.startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Draws the link underlined in the primary colour instead of the default
                        // link colour.
                        ds.setUnderlineText(true);
                        ds.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    }
                };
                text.setSpan(clickableSpan, license.indexOf("http://www.apache.org/licenses/LICENSE-2.0"),
                        license.indexOf("http://www.apache.org/licenses/LICENSE-2.0") + "http://www.apache.org/licenses/LICENSE-2.0".length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The highlighted text comes from the License in getParentList() at index getParentAdapterPosition(). It must occur
            // within the license string, and only its first occurrence is coloured.
            String highlightedText = ((License) OpenSourceAdapter.this.getParentList().get(getParentAdapterPosition())).getHighlightedText();
            // Blue-grey 400 on the dark theme and 500 otherwise.
            ForegroundColorSpan highlightSpan = new ForegroundColorSpan(UiUtils.getAppTheme(context).isDark() ?
                    ContextCompat.getColor(context, R.color.material_blue_grey_400) :
                        ContextCompat.getColor(context, R.color.material_blue_grey_500));
            text.setSpan(highlightSpan, license.indexOf(highlightedText),
                    license.indexOf(highlightedText) + highlightedText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            licenseText.setText(text);
            // Without a LinkMovementMethod the ClickableSpan is only styled and ignores taps.
            licenseText.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight hides the box the TextView would otherwise draw behind a
            // pressed link.
            licenseText.setHighlightColor(Color.TRANSPARENT);
        }

    }

}
