/*
 * Receives each app emitted by the installed-apps stream and hands it to the presenter, which
 * appends it to its lists and updates the running count.
 */
package com.kizitonwose.grammarchecker.blacklist;

import com.kizitonwose.grammarchecker.blacklist.source.model.AppInfo;

final class AppAddConsumer implements io.reactivex.functions.Consumer<AppInfo> {

    private final BlacklistPresenterImpl presenter;

    AppAddConsumer(BlacklistPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(AppInfo app) throws Exception {
        presenter.addApp(app);
    }
}
