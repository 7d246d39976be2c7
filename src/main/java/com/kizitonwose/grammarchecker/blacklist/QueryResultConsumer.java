package com.kizitonwose.grammarchecker.blacklist;

import java.util.List;

/**
 * Sends the filtered list to the view.
 */
final class QueryResultConsumer implements a.a.d.f {

    private final BlacklistPresenterImpl presenter;

    QueryResultConsumer(BlacklistPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override // a.a.d.f
    public void a(Object obj) throws Exception {
        presenter.showResults((List) obj);
    }
}
