/*
 * It has no setters or constructor arguments, so nothing in this class writes its three fields;
 * the getters only read them.
 */
package com.kizitonwose.grammarchecker.model;

/**
 * A language LanguageTool checks: its name, its short code ("en") and its long code ("en-US"),
 * which is the one stored as the default language and sent with a check.
 */
public class DictionaryStore {
    private String name;
    private String code;
    private String longCode;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getLongCode() {
        return longCode;
    }
}
