package com.kizitonwose.grammarchecker.activity;

import com.kizitonwose.grammarchecker.activity.base.DarkTranslucentActivity;

/**
 * Shows a checked text with its errors in a bottom sheet and lets the user correct them.
 */
public class CorrectionActivity extends DarkTranslucentActivity {
}
