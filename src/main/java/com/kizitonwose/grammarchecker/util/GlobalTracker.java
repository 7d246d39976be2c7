/*
 * Counts pending work in one shared idling resource named "GLOBAL". Each start needs a matching
 * stop so the count can return to zero, which means idle.
 */
package com.kizitonwose.grammarchecker.util;

import android.support.test.espresso.idling.CountingIdlingResource;

public class GlobalTracker {
    private static CountingIdlingResource tracker = new CountingIdlingResource("GLOBAL");
    public static void start(){
        tracker.increment();
    }

    public static void stop(){
        tracker.decrement();
    }
}
