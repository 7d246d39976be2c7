package com.kizitonwose.grammarchecker.blacklist;

import io.reactivex.functions.Predicate;

import com.kizitonwose.grammarchecker.blacklist.source.model.AppInfo;

/**
 * Keeps an app when its label contains the query, ignoring case.
 */
final class QueryPredicate implements Predicate {

    private final String query;

    QueryPredicate(String str) {
        query = str;
    }

    @Override // io.reactivex.functions.Predicate
    public boolean test(Object obj) throws Exception {
        return BlacklistPresenterImpl.matchesQuery(query, (AppInfo) obj);
    }
}
