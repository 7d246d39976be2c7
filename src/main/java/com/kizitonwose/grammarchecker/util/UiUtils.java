/*
 * Static helpers used by screens; the only state kept is lastToast. getAppTheme maps the stored
 * "app_theme" preference to an AppTheme. For the automatic setting it asks isWithinTimeRange
 * whether now lies in the stored daytime window, which defaults to 6:30 to 18:30. The other
 * helpers each wrap one platform service: theme attributes, display density, toasts and snackbars,
 * RecyclerView setup, the clipboard, the package manager, accessibility, overlay permission and
 * connectivity.
 */
package com.kizitonwose.grammarchecker.util;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;
import android.widget.Toast;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.adapter.DividerItemDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UiUtils {

    /**
     * The last toast shown by showToastWithLength. It is kept so the next call can cancel it
     * instead of queueing behind it; showToast does not touch it.
     */
    private static Toast lastToast = null;

    public static int getAccentColor(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // resolveRefs is true, so a reference is followed to its final value, whose data is
        // returned as the colour int.
        theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
        return typedValue.data;
    }

    public static int dpToPx(Context context, float dp){
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5px.
        return (int) (dp * density + 0.5f);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastWithLength(Context context, String text, boolean longToast) {
        if(lastToast != null){
            lastToast.cancel();
        }
        lastToast = Toast.makeText(context, text, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        lastToast.show();
    }

    public static void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Each call adds one more decoration instance; existing decorations are not replaced.
        DividerItemDecoration decoration = new DividerItemDecoration(recyclerView.getContext());
        recyclerView.addItemDecoration(decoration);
    }

    public static void showSnackbar(View container, String text, boolean longSnack) {
        Snackbar snackbar = Snackbar.make(container, text, longSnack ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    public static void copyToClipboard(String text, Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The app's package name is used as the clip label.
        ClipData clipData = ClipData.newPlainText(context.getPackageName(), text);
        clipboardManager.setPrimaryClip(clipData);
        clipboardManager.getPrimaryClip();
    }

    /**
     * Checks whether the current time is within the specified range.
     */
    private static boolean isWithinTimeRange(int startHour, int startMin, int endHour, int endMin)
    {
        boolean valid = true;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        try
        {
            // Start and end are placed on today's date in the default time zone, so both bounds
            // fall on the current day.
            String startString = day + "/" + month + "/" + year + " " + startHour + ":" + startMin;
            Date start = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(startString);
            String endString = day + "/" + month + "/" + year + " " + endHour + ":" + endMin;
            Date end = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(endString);

            Date now = calendar.getTime();
            // Both checks are strict, so a time exactly at start or end counts as outside. If
            // start is later than end, as in 22:00 to 6:00, no time passes both checks and the
            // result is false. With the defaults 6:30 and 18:30, 12:00 gives true and 20:00 gives
            // false.
            if(!(now.after(start) && now.before(end))) return false;
        } catch (ParseException e)
        {
            // On a parse failure the trace is printed and the method returns true.
            e.printStackTrace();
        }
        return valid;
    }

    public static String getAppLabel(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInformation = null;
        try {
            applicationInformation = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // An unknown package gives the unknown_app string instead of throwing.
        return (String) (applicationInformation != null ? packageManager.getApplicationLabel(applicationInformation) : context.getText(R.string.unknown_app));
    }

    public static boolean isAccessibilityServiceEnabled(Context context) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> accessibilityServices =
                accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        for (AccessibilityServiceInfo info : accessibilityServices) {
            if (info.getResolveInfo().serviceInfo.packageName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean canDrawOverlays(Context context) {
        // Settings.canDrawOverlays exists from API 23; on older versions the method returns true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.canDrawOverlays(context) : true;
    }

    public static boolean isNetworkConnected(Context context){
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // With no active network the info is null, so the result is false. A network that is still
        // connecting counts as connected.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public static AppTheme getAppTheme(Context context){
        AppTheme appTheme = null;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The theme is stored as a string: "0" is light, "1" is dark and "2" is automatic. A
        // missing value reads as "0".
        switch (preferences.getString("app_theme", "0")){
            case "0":
                appTheme = AppTheme.LIGHT;
                break;
            case "1":
                appTheme = AppTheme.DARK;
                break;
            case "2":
                boolean withinTime = isWithinTimeRange(preferences.getInt("day_time_start_hour", 6),
                        preferences.getInt("day_time_start_minute", 30),
                        preferences.getInt("day_time_end_hour", 18),
                        preferences.getInt("day_time_end_minute", 30));
                // Inside the daytime window the theme is LIGHT, otherwise DARK. Unknown stored
                // values fall through to LIGHT below.
                appTheme = withinTime ? AppTheme.LIGHT : AppTheme.DARK;
                break;
            default:
                appTheme = AppTheme.LIGHT;
        }
        return appTheme;
    }

    public static void showDragToReorderHint(Context context){
        Toast toast = Toast.makeText(context, context.getString(R.string.drag_to_reorder), Toast.LENGTH_LONG);

        View toastView = toast.getView();
        boolean darkTheme = getAppTheme(toastView.getContext()).isDark();

        //colors
        int background = ContextCompat.getColor(context, R.color.colorPrimary);
        int color = Color.WHITE;

        // The toast view gets the primary colour as its background and white text, with padding
        // from custom_toast_padding on the left and right only.
        toastView.setBackgroundColor(background);

        TextView toastText = (TextView) toastView.findViewById(android.R.id.message);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.custom_toast_padding);
        toastText.setPadding(padding, 0, padding, 0);

        toastText.setTextColor(color);
        // The shadow colour is transparent, so no visible shadow is drawn around the text.
        toastText.setShadowLayer(2.75f, 0, 0, Color.TRANSPARENT);

        toast.show();
    }
}
