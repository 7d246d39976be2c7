package com.kizitonwose.grammarchecker.provider;

import a.a.s;

/**
 * Supplies two s instances to callers, one primary and one secondary.
 */
public interface ServiceProvider {
    s getPrimary();

    s getSecondary();
}
