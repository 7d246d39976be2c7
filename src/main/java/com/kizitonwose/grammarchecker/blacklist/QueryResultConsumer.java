package com.kizitonwose.grammarchecker.blacklist;

import java.util.List;

/**
 * Sends the filtered list to the view.
 */
final class QueryResultConsumer implements io.reactivex.functions.Consumer {

    private final BlacklistPresenterImpl presenter;

    QueryResultConsumer(BlacklistPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        presenter.showResults((List) obj);
    }
}
