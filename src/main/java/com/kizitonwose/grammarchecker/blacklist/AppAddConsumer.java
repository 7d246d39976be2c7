package com.kizitonwose.grammarchecker.blacklist;

import com.kizitonwose.grammarchecker.blacklist.source.model.AppInfo;

/**
 * Feeds each loaded app to addApp.
 */
final class AppAddConsumer implements a.a.d.f {

    private final BlacklistPresenterImpl presenter;

    AppAddConsumer(BlacklistPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override // a.a.d.f
    public void a(Object obj) throws Exception {
        presenter.addApp((AppInfo) obj);
    }
}
