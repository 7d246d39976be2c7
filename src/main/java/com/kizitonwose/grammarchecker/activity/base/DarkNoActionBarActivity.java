package com.kizitonwose.grammarchecker.activity.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.util.AppTheme;
import com.kizitonwose.grammarchecker.util.UiUtils;

// Activity without action bar that applies the dark theme when it is selected
public class DarkNoActionBarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the dark no-action-bar style is in place
        // before the window and any views are built.
        if (UiUtils.getAppTheme(getApplicationContext()) == AppTheme.DARK) {
            setTheme(R.style.AppTheme_Dark_NoActionBar);
        }
        super.onCreate(savedInstanceState);
    }

}
