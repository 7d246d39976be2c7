package com.kizitonwose.grammarchecker.provider;

import io.reactivex.Scheduler;

/**
 * Supplies two Scheduler instances to callers, one primary and one secondary.
 */
public interface ServiceProvider {
    Scheduler getPrimary();

    Scheduler getSecondary();
}
