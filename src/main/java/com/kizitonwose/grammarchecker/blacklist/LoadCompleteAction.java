/*
 * Completion callback for app loading that calls the presenter's onLoaded, which sorts and shows
 * the full list.
 */
package com.kizitonwose.grammarchecker.blacklist;

final class LoadCompleteAction implements io.reactivex.functions.Action {

    private final BlacklistPresenterImpl presenter;

    LoadCompleteAction(BlacklistPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() throws Exception {
        presenter.onLoaded();
    }
}
