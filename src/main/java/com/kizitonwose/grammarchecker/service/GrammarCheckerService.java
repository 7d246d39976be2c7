package com.kizitonwose.grammarchecker.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.data.model.DisabledRule;
import com.kizitonwose.grammarchecker.data.model.GrammarMatch;
import com.kizitonwose.grammarchecker.model.api.GrammarResult;
import com.kizitonwose.grammarchecker.storage.SettingsStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Checks texts with LanguageTool and, as the app's accessibility service, shows the floating
 * button over other apps' text fields.
 */
public class GrammarCheckerService extends AccessibilityService {

    /**
     * LanguageTool's HTTP API.
     */
    interface LanguageToolApi {
        @FormUrlEncoded
        @POST("v2/check")
        Call<GrammarResult> check(@Field("language") String language, @Field("text") String text,
                                  @Field("disabledRules") String disabledRules);
    }

    /**
     * Checks text in the default language and broadcasts the result with the given action and
     * request id. Ignored rules are not checked and matches of dictionary words are dropped.
     */
    public static void startCheck(Context context, final String text, final String requestId, final String action) {
        final Context appContext = context.getApplicationContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        final String language = preferences.getString("default_language", "en-US");

        List<String> disabledRules = new ArrayList<>();
        for (DisabledRule rule : SettingsStore.loadIgnoredRules(language)) {
            disabledRules.add(rule.getId());
        }

        LanguageToolApi api = new Retrofit.Builder()
                .baseUrl(preferences.getString("server_url", appContext.getString(R.string.server_url)))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(LanguageToolApi.class);

        api.check(language, text, TextUtils.join(",", disabledRules)).enqueue(new Callback<GrammarResult>() {
            @Override
            public void onResponse(Call<GrammarResult> call, Response<GrammarResult> response) {
                GrammarResult result = response.body();
                if (result == null) {
                    onFailure(call, null);
                    return;
                }
                Set<String> dictionary = SettingsStore.loadDictionary(language);
                Iterator<GrammarMatch> matches = result.getErrors().iterator();
                while (matches.hasNext()) {
                    GrammarMatch match = matches.next();
                    if (dictionary.contains(text.substring(match.getOffset(), match.getOffset() + match.getLength()))) {
                        matches.remove();
                    }
                }
                result.setText(text);
                broadcast(new Intent(action).putExtra("is_successful", true).putExtra("grammar_object", result));
            }

            @Override
            public void onFailure(Call<GrammarResult> call, Throwable t) {
                broadcast(new Intent(action).putExtra("is_successful", false)
                        .putExtra("failure_reason", appContext.getString(R.string.error_occurred_try_again)));
            }

            private void broadcast(Intent intent) {
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent.putExtra("extra_request_id", requestId));
            }
        });
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
