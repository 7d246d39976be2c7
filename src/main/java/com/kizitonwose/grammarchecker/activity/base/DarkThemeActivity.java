/*
 * Base activity that switches to the dark theme when the stored app theme is dark; otherwise the
 * theme from the manifest stays in force.
 */
package com.kizitonwose.grammarchecker.activity.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.util.AppTheme;
import com.kizitonwose.grammarchecker.util.UiUtils;

// Normal activity to be used to set dark theme
public class DarkThemeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (UiUtils.getAppTheme(getApplicationContext()) == AppTheme.DARK) {
            setTheme(R.style.AppTheme_Dark);
        }
        // setTheme has to run before super.onCreate, because the theme is read as the window and
        // views are set up; calling it later leaves them in the old theme.
        super.onCreate(savedInstanceState);
    }

}
