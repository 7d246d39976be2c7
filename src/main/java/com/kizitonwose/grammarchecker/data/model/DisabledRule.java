/*
 * Rule identity for ignore lists: two instances are equal exactly when their ids match, so a
 * different description never makes a second entry.
 */
package com.kizitonwose.grammarchecker.data.model;

import java.io.Serializable;

/**
 * A LanguageTool rule, as a match names it; stored per language when the user ignores it.
 */
public class DisabledRule implements Serializable {
    private String id;
    private String description;

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object o) {
        // id must be set, since a null id makes equals and hashCode throw.
        return o instanceof DisabledRule && id.equals(((DisabledRule) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
