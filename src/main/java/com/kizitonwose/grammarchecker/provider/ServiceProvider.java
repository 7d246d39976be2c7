package com.kizitonwose.grammarchecker.provider;

import io.reactivex.Scheduler;

/**
 * Supplies two Scheduler instances to callers, one for io work and one for the main thread.
 */
public interface ServiceProvider {
    Scheduler io();

    Scheduler mainThread();
}
