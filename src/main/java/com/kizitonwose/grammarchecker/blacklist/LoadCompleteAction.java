package com.kizitonwose.grammarchecker.blacklist;

/**
 * Finishes loading through onLoaded.
 */
final class LoadCompleteAction implements a.a.d.a_2 {

    private final BlacklistPresenterImpl presenter;

    LoadCompleteAction(BlacklistPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override // a.a.d.a_2
    public void a() throws Exception {
        presenter.onLoaded();
    }
}
