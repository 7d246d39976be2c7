package com.kizitonwose.grammarchecker.blacklist;

import com.kizitonwose.grammarchecker.blacklist.source.model.AppInfo;

import java.util.Comparator;

/**
 * Orders blacklistedApps by label, case-sensitively, after an app is blacklisted.
 */
final class BlacklistedNameComparator implements Comparator {

    static final Comparator INSTANCE = new BlacklistedNameComparator();

    private BlacklistedNameComparator() {
    }

    @Override // java.util.Comparator
    public int compare(Object obj, Object obj2) {
        return BlacklistPresenterImpl.compareBlacklistedByName((AppInfo) obj, (AppInfo) obj2);
    }
}
