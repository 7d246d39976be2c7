/*
 * Static helpers that persist settings through Hawk key-value storage: ignored grammar rules per
 * language, named word dictionaries, header item order and button positions. Ignored rules and
 * dictionaries are each stored as one entry per name plus an index set ("ignored_rules_set",
 * "dictionaries_set") that lists the names in use. The add and remove methods update both the
 * entry and the index, and the loadAll methods walk the index to build a TreeMap sorted by name.
 * Each write loads the whole value, changes it and puts it back.
 */
package com.kizitonwose.grammarchecker.storage;

import com.orhanobut.hawk.Hawk;
import com.kizitonwose.grammarchecker.data.model.DisabledRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class SettingsStore {

    /**
     * Returns a new empty list when nothing is stored. For example, "en" reads the key
     * "en-ignored-rules".
     */
    public static List<DisabledRule> loadIgnoredRules(String languageCode) {
        return Hawk.get(languageCode + "-ignored-rules",
                new ArrayList<DisabledRule>());
    }

    /**
     * Only names listed in the index set are loaded.
     */
    public static Map<String, List<DisabledRule>> loadAllIgnoredRules() {
        Map<String, List<DisabledRule>> ignoredRules = new TreeMap<>();
        for (String key : loadIgnoredRuleKeys()) {
            ignoredRules.put(key, loadIgnoredRules(key));
        }
        return ignoredRules;
    }

    /**
     * Stored as a two-element array, x then y, which loadButtonPosition reads back.
     */
    public static void saveButtonPosition(String name, int x, int y) {
        int[] position = new int[2];
        position[0] = x;
        position[1] = y;
        Hawk.put(name + "_btn_pos", position);
    }

    /**
     * Returns false for a null rule. A rule already present by equals is not added again, but both
     * entries are still written.
     */
    public static boolean addIgnoredRule(String languageCode, DisabledRule rule) {
        boolean saved = false;
        if (rule != null) {
            List<DisabledRule> ignoredRules = loadIgnoredRules(languageCode);

            if (!ignoredRules.contains(rule)) {
                ignoredRules.add(rule);
            }

            // Adds the language to the index so loadAllIgnoredRules finds it. The set ignores a
            // repeat.
            Set<String> ignoredRulesKey = loadIgnoredRuleKeys();
            ignoredRulesKey.add(languageCode);

            // && short-circuits: if the index write fails, the rule list is not written.
            saved = Hawk.put("ignored_rules_set", ignoredRulesKey)
                    && Hawk.put(languageCode + "-ignored-rules", ignoredRules);
        }
        return saved;
    }

    /**
     * Returns false when the word is null, when a write fails, or when the word is already present
     * ignoring case. For example, adding "Word" when "word" is stored returns false.
     */
    public static boolean addWord(String dictionary, String word) {
        boolean saved = false;
        if (word != null) {
            TreeSet<String> ignoredWords = loadDictionary(dictionary);
            if (ignoredWords.add(word)
                    && addDictionary(dictionary)
                    && Hawk.put(dictionary + "-dictionary", ignoredWords)) {
                saved = true;
            }
        }
        return saved;
    }

    /**
     * Unlike addWord, this still writes and can return true when every word was already present. A
     * null set gives false.
     */
    public static boolean addWords(String dictionary, TreeSet<String> words) {
        boolean saved = false;
        if (words != null) {
            TreeSet<String> ignoredWords = loadDictionary(dictionary);
            for (String word : words) {
                ignoredWords.add(word);
            }

            saved = addDictionary(dictionary) && Hawk.put(dictionary + "-dictionary", ignoredWords);
        }
        return saved;
    }

    public static boolean saveHeaderItems(ArrayList<String> headerItems) {
        return Hawk.put("header_items", headerItems);
    }

    public static Map<String, TreeSet<String>> loadAllDictionaries() {
        Map<String, TreeSet<String>> dictionaries = new TreeMap<>();
        for (String key : loadDictionaryNames()) {
            dictionaries.put(key, loadDictionary(key));
        }
        return dictionaries;
    }

    public static TreeSet<String> loadDictionary(String languageCode) {
        // The stored set is copied into a fresh case-insensitive TreeSet, so lookups and removals
        // ignore case and entries that differ only in case collapse into one.
        TreeSet<String> dictionary = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        dictionary.addAll(Hawk.<TreeSet<String>>get(languageCode + "-dictionary",
                new TreeSet<String>(String.CASE_INSENSITIVE_ORDER)));
        return dictionary;
    }

    /**
     * Returns false for a null rule or a failed write.
     */
    public static boolean removeIgnoredRule(String languageCode, DisabledRule rule) {
        boolean saved = false;
        if (rule != null) {
            List<DisabledRule> ignoredRules = loadIgnoredRules(languageCode);

            if (ignoredRules.contains(rule)) {
                ignoredRules.remove(rule);
            }

            // When the list becomes empty, the language is dropped from the index first. If that
            // write fails, the method returns false and the list is not written.
            if (ignoredRules.size() < 1) {
                Set<String> ignoredRulesKey = loadIgnoredRuleKeys();
                ignoredRulesKey.remove(languageCode);

                if (!Hawk.put("ignored_rules_set", ignoredRulesKey)) {
                    return saved;
                }
            }

            saved = Hawk.put(languageCode + "-ignored-rules", ignoredRules);
        }
        return saved;
    }

    /**
     * Only a word that exists, compared ignoring case, is removed. If that empties the dictionary,
     * its name is dropped from "dictionaries_set" first, and the empty set is still written under
     * its own key.
     */
    public static boolean removeWord(String languageCode, String word) {
        boolean removed = false;
        if (word != null) {
            TreeSet<String> ignoredWords = loadDictionary(languageCode);
            if (ignoredWords.remove(word)
                    && (ignoredWords.size() >= 1 || removeDictionary(languageCode))) {
                removed = Hawk.put(languageCode + "-dictionary", ignoredWords);
            }
        }
        return removed;
    }

    public static Set<String> loadDictionaryNames() {
        return Hawk.get("dictionaries_set", new TreeSet<String>());
    }

    /**
     * Removes the name from the index only. The word set stored under the name plus "-dictionary"
     * stays in storage.
     */
    public static boolean removeDictionary(String languageCode) {
        Set<String> languages = loadDictionaryNames();
        languages.remove(languageCode);
        return Hawk.put("dictionaries_set", languages);
    }

    public static ArrayList<String> loadHeaderItems() {
        // Falls back to close, copy, replace, error when no order has been saved.
        return Hawk.get("header_items", defaultHeaderItems());
    }

    public static boolean addDictionary(String languageCode) {
        Set<String> languages = loadDictionaryNames();
        languages.add(languageCode);
        return Hawk.put("dictionaries_set", languages);
    }

    private static Set<String> loadIgnoredRuleKeys() {
        return Hawk.get("ignored_rules_set", new TreeSet<String>());
    }

    public static int[] loadButtonPosition(String name) {
        // Defaults to x 300, y 0 when no position has been saved.
        return Hawk.get(name + "_btn_pos", new int[]{300, 0});
    }

    private static ArrayList<String> defaultHeaderItems() {
        return new ArrayList<>(
                Arrays.asList("close", "copy", "replace", "error")
        );
    }
}
