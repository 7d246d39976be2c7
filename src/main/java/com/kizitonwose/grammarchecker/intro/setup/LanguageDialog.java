/*
 * Builds a language picker dialog from a fixed JSON list, which Gson parses again on every call
 * that needs it. Entries are grouped by short code in the order each code first appears. A group
 * keeps its variant list only when it has two or more variants. Picking a language passes it to
 * the caller's listener and then dismisses the dialog. getLanguageName maps a long code back to
 * its display name using the same list.
 */
package com.kizitonwose.grammarchecker.intro.setup;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.adapter.LanguageChooserAdapter;
import com.kizitonwose.grammarchecker.model.DictionaryStore;
import com.kizitonwose.grammarchecker.model.LanguageGroup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LanguageDialog {


    /**
     * The TypeToken keeps the generic element type, so Gson builds DictionaryStore objects instead
     * of generic maps.
     */
    private final static Type languageListType = new com.google.gson.reflect.TypeToken<List<DictionaryStore>>() {
    }.getType();

    /**
     * The dialog is created but not shown, so the caller must call show on the returned dialog.
     */
    public static AlertDialog showLanguageDialog(Activity activity, LanguageChooserAdapter.OnLanguageSelectedListener listener){
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_stepper_step4, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.languageList);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        List<DictionaryStore> exactLanguages = loadLanguages();
        ArrayList<LanguageGroup> languageGroups = new ArrayList<>();
        List<String> codes = new ArrayList<>();
        // Worked trace for "en". The first "en" entry, English with long code "en", starts the
        // group. Every entry with code "en" whose long code differs from "en" is added as a
        // variant: en-AU, en-CA, en-GB, en-NZ, en-ZA and en-US, six in all. Later "en" entries are
        // skipped because "en" is now in codes.
        for (int i = 0; i < exactLanguages.size(); i++) {
            String code = exactLanguages.get(i).getCode();
            if (!codes.contains(code)) {
                LanguageGroup group = new LanguageGroup(exactLanguages.get(i));
                for (DictionaryStore exactLanguage : exactLanguages) {
                    // An entry whose long code equals its code is never a variant. So "nl", or
                    // "de-DE-x-simple-language", gets no variant from its own entry.
                    if (exactLanguage.getCode().equals(code) && !exactLanguage.getLongCode().equals(code))
                        group.addVariant(exactLanguage);
                }
                // For example, "br" collects only br-FR, which is then cleared. "ca" keeps both
                // ca-ES and ca-ES-valencia.
                if (group.getVariants().size() <= 1)
                    group.getVariants().clear(); // drop the list when there is at most one variant
                languageGroups.add(group);
                codes.add(code);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(contentView);
        final AlertDialog dialog = builder.create();

        // The dialog is created before the adapter so the selection listener can dismiss it. The
        // isShowing check skips dismissing a dialog that is not on screen.
        recyclerView.setAdapter(new LanguageChooserAdapter(activity, languageGroups, new LanguageChooserAdapter.OnLanguageSelectedListener() {
            @Override
            public void onLanguageSelected(DictionaryStore language) {
                listener.onLanguageSelected(language);
                if (dialog.isShowing()) dialog.dismiss();
            }
        }));
        return dialog;
    }

    /**
     * Linear search by long code. An unknown code, or a short code that is not also a long code
     * such as "ca", gives "".
     */
    public static String getLanguageName(String longCode){
        for (DictionaryStore language : loadLanguages()){
            if(language.getLongCode().equals(longCode))
                return language.getName();
        }
        return "";
    }

    /**
     * The list is not cached, so every showLanguageDialog and getLanguageName call parses the full
     * JSON again.
     */
    private static List<DictionaryStore> loadLanguages(){
        return new com.google.gson.Gson().fromJson("[\n  {\n    \"name\": \"Breton\",\n    \"code\": \"br\",\n    \"longCode\": \"br-FR\"\n  },\n  {\n    \"name\": \"Catalan\",\n    \"code\": \"ca\",\n    \"longCode\": \"ca-ES\"\n  },\n  {\n    \"name\": \"Catalan (Valencian)\",\n    \"code\": \"ca\",\n    \"longCode\": \"ca-ES-valencia\"\n  },\n  {\n    \"name\": \"Chinese\",\n    \"code\": \"zh\",\n    \"longCode\": \"zh-CN\"\n  },\n  {\n    \"name\": \"Dutch\",\n    \"code\": \"nl\",\n    \"longCode\": \"nl\"\n  },\n  {\n    \"name\": \"English\",\n    \"code\": \"en\",\n    \"longCode\": \"en\"\n  },\n  {\n    \"name\": \"English (Australian)\",\n    \"code\": \"en\",\n    \"longCode\": \"en-AU\"\n  },\n  {\n    \"name\": \"English (Canadian)\",\n    \"code\": \"en\",\n    \"longCode\": \"en-CA\"\n  },\n  {\n    \"name\": \"English (GB)\",\n    \"code\": \"en\",\n    \"longCode\": \"en-GB\"\n  },\n  {\n    \"name\": \"English (New Zealand)\",\n    \"code\": \"en\",\n    \"longCode\": \"en-NZ\"\n  },\n  {\n    \"name\": \"English (South African)\",\n    \"code\": \"en\",\n    \"longCode\": \"en-ZA\"\n  },\n  {\n    \"name\": \"English (US)\",\n    \"code\": \"en\",\n    \"longCode\": \"en-US\"\n  },\n  {\n    \"name\": \"Esperanto\",\n    \"code\": \"eo\",\n    \"longCode\": \"eo\"\n  },\n  {\n    \"name\": \"French\",\n    \"code\": \"fr\",\n    \"longCode\": \"fr\"\n  },\n  {\n    \"name\": \"Galician\",\n    \"code\": \"gl\",\n    \"longCode\": \"gl-ES\"\n  },\n  {\n    \"name\": \"German\",\n    \"code\": \"de\",\n    \"longCode\": \"de\"\n  },\n  {\n    \"name\": \"German (Austria)\",\n    \"code\": \"de\",\n    \"longCode\": \"de-AT\"\n  },\n  {\n    \"name\": \"German (Germany)\",\n    \"code\": \"de\",\n    \"longCode\": \"de-DE\"\n  },\n  {\n    \"name\": \"German (Swiss)\",\n    \"code\": \"de\",\n    \"longCode\": \"de-CH\"\n  },\n  {\n    \"name\": \"Greek\",\n    \"code\": \"el\",\n    \"longCode\": \"el-GR\"\n  },\n  {\n    \"name\": \"Italian\",\n    \"code\": \"it\",\n    \"longCode\": \"it\"\n  },\n  {\n    \"name\": \"Japanese\",\n    \"code\": \"ja\",\n    \"longCode\": \"ja-JP\"\n  },\n  {\n    \"name\": \"Persian\",\n    \"code\": \"fa\",\n    \"longCode\": \"fa\"\n  },\n  {\n    \"name\": \"Polish\",\n    \"code\": \"pl\",\n    \"longCode\": \"pl-PL\"\n  },\n  {\n    \"name\": \"Portuguese\",\n    \"code\": \"pt\",\n    \"longCode\": \"pt\"\n  },\n  {\n    \"name\": \"Portuguese (Angola preAO)\",\n    \"code\": \"pt\",\n    \"longCode\": \"pt-AO\"\n  },\n  {\n    \"name\": \"Portuguese (Brazil)\",\n    \"code\": \"pt\",\n    \"longCode\": \"pt-BR\"\n  },\n  {\n    \"name\": \"Portuguese (Mo\u00e7ambique preAO)\",\n    \"code\": \"pt\",\n    \"longCode\": \"pt-MZ\"\n  },\n  {\n    \"name\": \"Portuguese (Portugal)\",\n    \"code\": \"pt\",\n    \"longCode\": \"pt-PT\"\n  },\n  {\n    \"name\": \"Romanian\",\n    \"code\": \"ro\",\n    \"longCode\": \"ro-RO\"\n  },\n  {\n    \"name\": \"Russian\",\n    \"code\": \"ru\",\n    \"longCode\": \"ru-RU\"\n  },\n  {\n    \"name\": \"Simple German\",\n    \"code\": \"de-DE-x-simple-language\",\n    \"longCode\": \"de-DE-x-simple-language\"\n  },\n  {\n    \"name\": \"Spanish\",\n    \"code\": \"es\",\n    \"longCode\": \"es\"\n  },\n  {\n    \"name\": \"Tamil\",\n    \"code\": \"ta\",\n    \"longCode\": \"ta-IN\"\n  },\n  {\n    \"name\": \"Ukrainian\",\n    \"code\": \"uk\",\n    \"longCode\": \"uk-UA\"\n  }\n]",
                languageListType);
    }

}
