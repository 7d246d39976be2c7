/*
 * Label comparator used to sort the full app list once loading completes, delegating to the
 * presenter's case-sensitive compareAllByName through one shared instance.
 */
package com.kizitonwose.grammarchecker.blacklist;

import com.kizitonwose.grammarchecker.blacklist.source.model.AppInfo;

import java.util.Comparator;

final class AllNameComparator implements Comparator<AppInfo> {

    static final Comparator<AppInfo> INSTANCE = new AllNameComparator();

    private AllNameComparator() {
    }

    @Override
    public int compare(AppInfo first, AppInfo second) {
        return BlacklistPresenterImpl.compareAllByName(first, second);
    }
}
