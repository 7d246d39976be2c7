/*
 * Sets up Hawk storage once per process, before any component reads stored settings.
 */
package com.kizitonwose.grammarchecker;

import android.app.Application;

import com.orhanobut.hawk.Hawk;

public class GrammarCheckerApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // SettingsStore keeps dictionaries, ignored rules and header items in Hawk.
        Hawk.init(this).build();
    }
}
