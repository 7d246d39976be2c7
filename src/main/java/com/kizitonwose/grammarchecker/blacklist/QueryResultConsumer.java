/*
 * Receives the filtered list a search produces and passes it to the presenter, which hands it
 * straight to the view for display.
 */
package com.kizitonwose.grammarchecker.blacklist;

import com.kizitonwose.grammarchecker.blacklist.source.model.AppInfo;

import java.util.List;

final class QueryResultConsumer implements io.reactivex.functions.Consumer<List<AppInfo>> {

    private final BlacklistPresenterImpl presenter;

    QueryResultConsumer(BlacklistPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(List<AppInfo> results) throws Exception {
        presenter.showResults(results);
    }
}
