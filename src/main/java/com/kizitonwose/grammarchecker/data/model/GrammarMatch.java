/*
 * A match that Gson fills from the API. offset and length count characters of the checked text, so
 * offset to offset plus length is the flagged part: offset 0 and length 3 in "teh cat" cover
 * "teh". Both CorrectionActivity and the dictionary filter use that range.
 */
package com.kizitonwose.grammarchecker.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One error LanguageTool found: where it is in the text, what is wrong and what could replace it.
 */
public class GrammarMatch implements Serializable {
    private String message;
    private int offset;
    private int length;
    private DisabledRule rule;
    /**
     * The API's name for the list of replacements.
     */
    @SerializedName("replacements")
    private List<SuggestionItem> suggestions;

    public String getMessage() {
        return message;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    public DisabledRule getRule() {
        return rule;
    }

    public List<SuggestionItem> getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(List<SuggestionItem> suggestions) {
        this.suggestions = suggestions;
    }
}
