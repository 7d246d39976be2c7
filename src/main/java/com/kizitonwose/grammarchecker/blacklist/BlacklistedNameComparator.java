/*
 * Label comparator used to sort the blacklisted list after an app is blacklisted, delegating to
 * the presenter's case-sensitive label comparison through one shared instance.
 */
package com.kizitonwose.grammarchecker.blacklist;

import com.kizitonwose.grammarchecker.blacklist.source.model.AppInfo;

import java.util.Comparator;

final class BlacklistedNameComparator implements Comparator<AppInfo> {

    static final Comparator<AppInfo> INSTANCE = new BlacklistedNameComparator();

    private BlacklistedNameComparator() {
    }

    @Override
    public int compare(AppInfo first, AppInfo second) {
        return BlacklistPresenterImpl.compareBlacklistedByName(first, second);
    }
}
