/*
 * Helpers for the Robolectric screen tests: the default preferences, a faked enabled accessibility
 * service, finding and clicking views by their text, the latest dialog's window, and a contrast
 * check on a drawn window. findText is the search that click and isDark build on. click and
 * dialogView idle the main looper, so the app's posted work has run when they return.
 */
package com.kizitonwose.grammarchecker;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertTrue;

/** Helpers shared by the screen tests. */
public final class TestUtil {

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Turns on this app's accessibility service as UiUtils sees it. */
    public static void enableService() {
        Context app = RuntimeEnvironment.getApplication();
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = app.getPackageName();
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // The resolve info goes in by reflection because the field has no public setter; only its
        // package name is filled in.
        ReflectionHelpers.setField(info, "mResolveInfo", resolveInfo);
        ((ShadowAccessibilityManager) Shadow.extract(app.getSystemService(Context.ACCESSIBILITY_SERVICE)))
                .setEnabledAccessibilityServiceList(Collections.singletonList(info));
    }

    public static TextView findText(View root, CharSequence text) {
        // The match is exact on the string form, so spans and styling make no difference and
        // partial text does not match.
        if (root instanceof TextView && text.toString().equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        TextView found = null;
        // The search is depth-first and stops at the first match in child order; a leaf that does
        // not match yields null.
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = findText(((ViewGroup) root).getChildAt(i), text);
        }
        return found;
    }

    /** Clicks the nearest clickable view around the text. */
    public static void click(View root, CharSequence text) {
        View view = findText(root, text);
        // Climbs from the text view to the first ancestor with a click listener; if the text is
        // not found, view is null and the test fails here.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static View dialogView() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static double luminance(int color) {
        // Weighted brightness in 0..1: white gives (0.299 + 0.587 + 0.114) × 255 / 255 = 1.0, and
        // black gives 0.
        return (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
    }

    /**
     * Draws the window (native graphics) and tells whether its commonest opaque colour, the
     * background, is dark; the text must stand out from it.
     */
    public static boolean isDark(View decor, CharSequence text) {
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        Map<Integer, Integer> counts = new HashMap<>();
        int background = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                // Only fully opaque pixels are counted. background switches to a pixel only when
                // its new count strictly beats the leader's, so after the scan it holds the
                // commonest colour, and on a tie the colour that reached the count first keeps the
                // lead.
                if (Color.alpha(pixel) == 255 && counts.merge(pixel, 1, Integer::sum) > counts.getOrDefault(background, 0)) {
                    background = pixel;
                }
            }
        }
        // White text (1.0) on a background of 0.1 differs by 0.9 and passes; text at 0.4 on white
        // differs by 0.6 and also passes, while 0.6 on white fails.
        assertTrue(Math.abs(luminance(findText(decor, text).getCurrentTextColor()) - luminance(background)) > 0.5);
        return luminance(background) < 0.5;
    }
}
