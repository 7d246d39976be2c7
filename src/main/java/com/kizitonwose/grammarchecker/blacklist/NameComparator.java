/*
 * Label comparator used to re-sort the blacklisted list after an app is unblacklisted, delegating
 * to the presenter's case-sensitive label comparison.
 */
package com.kizitonwose.grammarchecker.blacklist;

import com.kizitonwose.grammarchecker.blacklist.source.model.AppInfo;

import java.util.Comparator;

final class NameComparator implements Comparator<AppInfo> {

    static final Comparator<AppInfo> INSTANCE = new NameComparator();

    private NameComparator() {
    }

    @Override
    public int compare(AppInfo first, AppInfo second) {
        return BlacklistPresenterImpl.compareByName(first, second);
    }
}
