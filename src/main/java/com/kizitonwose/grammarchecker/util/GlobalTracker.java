package com.kizitonwose.grammarchecker.util;

public class GlobalTracker {
    /**
     * One shared instance, created when the class loads. start and stop both act on it.
     */
    private static android.support.c.a.a.a_2 tracker = new android.support.c.a.a.a_2("GLOBAL");
    public static void start(){
        tracker.a();
    }

    public static void stop(){
        tracker.b();
    }
}
