package com.kizitonwose.grammarchecker.blacklist;

import com.kizitonwose.grammarchecker.blacklist.source.model.AppInfo;

import java.util.Comparator;

/**
 * Sorts allApps by label, case-sensitively, once loading completes.
 */
final class AllNameComparator implements Comparator {

    static final Comparator INSTANCE = new AllNameComparator();

    private AllNameComparator() {
    }

    @Override // java.util.Comparator
    public int compare(Object obj, Object obj2) {
        return BlacklistPresenterImpl.compareAllByName((AppInfo) obj, (AppInfo) obj2);
    }
}
