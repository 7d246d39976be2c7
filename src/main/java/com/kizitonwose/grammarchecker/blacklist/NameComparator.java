package com.kizitonwose.grammarchecker.blacklist;

import com.kizitonwose.grammarchecker.blacklist.source.model.AppInfo;

import java.util.Comparator;

/**
 * Orders blacklistedApps by label, case-sensitively, after an app is removed.
 */
final class NameComparator implements Comparator {

    static final Comparator INSTANCE = new NameComparator();

    private NameComparator() {
    }

    @Override // java.util.Comparator
    public int compare(Object obj, Object obj2) {
        return BlacklistPresenterImpl.compareByName((AppInfo) obj, (AppInfo) obj2);
    }
}
