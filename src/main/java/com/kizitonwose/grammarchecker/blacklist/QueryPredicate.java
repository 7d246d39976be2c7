/*
 * Search filter that keeps an app when its label contains the query, ignoring case, through the
 * presenter's matchesQuery.
 */
package com.kizitonwose.grammarchecker.blacklist;

import io.reactivex.functions.Predicate;

import com.kizitonwose.grammarchecker.blacklist.source.model.AppInfo;

final class QueryPredicate implements Predicate<AppInfo> {

    private final String query;

    QueryPredicate(String query) {
        this.query = query;
    }

    @Override
    public boolean test(AppInfo app) throws Exception {
        return BlacklistPresenterImpl.matchesQuery(query, app);
    }
}
