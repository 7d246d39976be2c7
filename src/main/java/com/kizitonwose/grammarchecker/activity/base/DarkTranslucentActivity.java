package com.kizitonwose.grammarchecker.activity.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.util.AppTheme;
import com.kizitonwose.grammarchecker.util.UiUtils;

// Translucent activity without action bar that applies the dark theme when it is selected
public class DarkTranslucentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This reads the theme through the activity context. It must still come before
        // super.onCreate, or the translucent dark style is not applied.
        if (UiUtils.getAppTheme(this) == AppTheme.DARK) {
            setTheme(R.style.AppTheme_Dark_NoActionBar_Translucent);
        }
        super.onCreate(savedInstanceState);
    }
}
