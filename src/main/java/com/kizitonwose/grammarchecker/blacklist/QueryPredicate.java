package com.kizitonwose.grammarchecker.blacklist;

import a.a.d.p;

import com.kizitonwose.grammarchecker.blacklist.source.model.AppInfo;

/**
 * Keeps an app when its label contains the query, ignoring case.
 */
final class QueryPredicate implements p {

    private final String query;

    QueryPredicate(String str) {
        query = str;
    }

    @Override // a.a.d.p
    public boolean a(Object obj) throws Exception {
        return BlacklistPresenterImpl.matchesQuery(query, (AppInfo) obj);
    }
}
