/*
 * The parent row of the expandable language list: the group's own language is the header, its
 * variants are the children, and every group starts collapsed.
 */
package com.kizitonwose.grammarchecker.model;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.ArrayList;
import java.util.List;

/**
 * A language with its variants, which are the rows shown when the group expands.
 */
public class LanguageGroup implements Parent<DictionaryStore> {
    private DictionaryStore language;
    private List<DictionaryStore> variants = new ArrayList<>();

    public LanguageGroup(DictionaryStore language) {
        this.language = language;
    }

    public DictionaryStore getLanguage() {
        return language;
    }

    public void addVariant(DictionaryStore variant) {
        variants.add(variant);
    }

    /**
     * getVariants, getDictionaries and getChildList all return the same mutable list, so a variant
     * added through addVariant shows through all three.
     */
    public List<DictionaryStore> getVariants() {
        return variants;
    }

    public List<DictionaryStore> getDictionaries() {
        return variants;
    }

    @Override
    public List<DictionaryStore> getChildList() {
        return variants;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
