/*
 * Serializable, so it can travel in intent extras from the service to the correction screen.
 */
package com.kizitonwose.grammarchecker.model.api;

import com.google.gson.annotations.SerializedName;
import com.kizitonwose.grammarchecker.data.model.GrammarMatch;

import java.io.Serializable;
import java.util.List;

/**
 * LanguageTool's answer to one check, and the text it checked.
 */
public class GrammarResult implements Serializable {
    @SerializedName("matches")
    private List<GrammarMatch> errors;
    private String text;

    public List<GrammarMatch> getErrors() {
        return errors;
    }

    public String getText() {
        return text;
    }

    /**
     * Set by startCheck to the exact text it sent, after dictionary matches are dropped; match
     * offsets index into this text.
     */
    public void setText(String text) {
        this.text = text;
    }
}
