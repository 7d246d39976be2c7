package com.kizitonwose.grammarchecker.blacklist;

import com.kizitonwose.grammarchecker.blacklist.source.model.AppInfo;

/**
 * Feeds each loaded app to addApp.
 */
final class AppAddConsumer implements io.reactivex.functions.Consumer {

    private final BlacklistPresenterImpl presenter;

    AppAddConsumer(BlacklistPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        presenter.addApp((AppInfo) obj);
    }
}
