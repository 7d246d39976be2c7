/*
 * The parent row of the ignored-rules list: one language's name and code, with the rules stored
 * for it as children, collapsed at first.
 */
package com.kizitonwose.grammarchecker.model;

import com.bignerdranch.expandablerecyclerview.model.Parent;
import com.kizitonwose.grammarchecker.data.model.DisabledRule;

import java.util.List;

/**
 * The rules ignored for one language.
 */
public class RuleGroup implements Parent<DisabledRule> {
    private String languageName;
    private String languageCode;
    private List<DisabledRule> rules;

    public RuleGroup(String languageName, String languageCode, List<DisabledRule> rules) {
        this.languageName = languageName;
        this.languageCode = languageCode;
        // The list is stored as passed, and both getRules and getChildList return it, so a change
        // made through either shows in the rows.
        this.rules = rules;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public List<DisabledRule> getRules() {
        return rules;
    }

    @Override
    public List<DisabledRule> getChildList() {
        return rules;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
