/*
 * Robolectric tests that send PROCESS_TEXT text to ShareReceiverActivity and wait for the real
 * check to finish. The check helper starts the activity and keeps idling the main looper while the
 * request runs off it. Its end is read from the activity: either the correction screen was started
 * with the result, or the activity finished with a toast. The tests cover the matches found,
 * stored ignored rules and dictionary words, empty text, and a server that does not answer.
 */
package com.kizitonwose.grammarchecker.activity;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.data.model.DisabledRule;
import com.kizitonwose.grammarchecker.data.model.GrammarMatch;
import com.kizitonwose.grammarchecker.model.api.GrammarResult;
import com.kizitonwose.grammarchecker.storage.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checking text selected in another app (PROCESS_TEXT) against the local LanguageTool server.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareReceiverActivityTest {

    /** Starts the activity with the text and waits until it finishes or opens the next screen. */
    private Activity check(String text) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT).putExtra(Intent.EXTRA_PROCESS_TEXT, text);
        Activity activity = Robolectric.buildActivity(ShareReceiverActivity.class, intent).setup().get();
        // The loop waits at most 300 × 50 ms, 15 seconds. Peeking does not remove the started
        // intent, so the tests can still take it afterwards.
        for (int i = 0; i < 300 && !activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            // The sleep gives the request's thread time to work; the idle then runs whatever it
            // posted to the main thread.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    /**
     * Keeps the order of the result's errors, so the asserted strings also check the order of the
     * matches.
     */
    private static List<String> ruleIds(GrammarResult result) {
        List<String> ids = new ArrayList<>();
        for (GrammarMatch match : result.getErrors()) {
            ids.add(match.getRule().getId());
        }
        return ids;
    }

    @Test
    public void errorsOpenCorrectionAndItsTextReturns() throws Exception {
        String text = "This are a test. I has a apple.";
        Activity activity = check(text);
        Intent correction = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CorrectionActivity.class.getName(), correction.getComponent().getClassName());
        // The extra keyed "true" must be set to true on the intent that opens the correction
        // screen.
        assertTrue(correction.getBooleanExtra("true", false));
        GrammarResult result = (GrammarResult) correction.getSerializableExtra("grammar_object");
        assertEquals(text, result.getText());
        // Four matches in the order of their place in the text: two in the first sentence, two in
        // the second.
        assertEquals("[THIS_NNS, PLURAL_VERB_AFTER_THIS, BASE_FORM, EN_A_VS_AN]", ruleIds(result).toString());

        shadowOf(activity).receiveResult(correction, Activity.RESULT_OK,
                new Intent().putExtra("extra_corrected_text", "These are tests."));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("These are tests.", shadowOf(activity).getResultIntent().getStringExtra(Intent.EXTRA_PROCESS_TEXT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ignoredRulesAndDictionaryWordsOfTheDefaultLanguageAreLeftOut() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("default_language", "en-GB").commit();
        SettingsStore.addIgnoredRule("en-GB", new Gson().fromJson("{\"id\":\"EN_A_VS_AN\"}", DisabledRule.class));
        // The word is stored capitalised while the text has it in lower case, yet no spelling
        // match for it remains.
        SettingsStore.addWord("en-GB", "Recieve");

        Activity activity = check("This are a test. I has a apple. I like recieve mails.");
        GrammarResult result = (GrammarResult) shadowOf(activity).getNextStartedActivityForResult()
                .intent.getSerializableExtra("grammar_object");
        // The same matches as in the first test, less EN_A_VS_AN, which is ignored for en-GB.
        assertEquals("[THIS_NNS, PLURAL_VERB_AFTER_THIS, BASE_FORM]", ruleIds(result).toString());
    }

    @Test
    public void nothingToCorrectEndsWithAToast() throws Exception {
        Activity activity = check("This is a test.");
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // No errors means no correction screen: the activity finishes and only shows a toast.
        assertEquals(activity.getString(R.string.no_errors_found), ShadowToast.getTextOfLatestToast());

        // Empty text also ends the activity with a toast, this time the empty-text message.
        activity = check("");
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.empty_text), ShadowToast.getTextOfLatestToast());

        // A server that doesn't answer: a loopback port just freed
        int port;
        // The socket is closed when the block ends, so the port is free and nothing listens on it
        // when the check runs.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        PreferenceManager.getDefaultSharedPreferences(activity)
                .edit().putString("server_url", "http://localhost:" + port + "/").commit();
        activity = check("This are a test.");
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.error_occurred_try_again), ShadowToast.getTextOfLatestToast());
    }
}
