/*
 * Wraps one suggested replacement string; Gson fills text from the API field "value", and the
 * constructor builds items directly.
 */
package com.kizitonwose.grammarchecker.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One replacement LanguageTool suggests for a match.
 */
public class SuggestionItem implements Serializable {
    @SerializedName("value")
    private String text;

    public SuggestionItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
