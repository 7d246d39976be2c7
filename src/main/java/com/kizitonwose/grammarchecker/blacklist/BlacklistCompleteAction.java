package com.kizitonwose.grammarchecker.blacklist;

/**
 * Completion callback for the blacklist write. It does nothing.
 */
final class BlacklistCompleteAction implements a.a.d.a_2 {

    static final a.a.d.a_2 INSTANCE = new BlacklistCompleteAction();

    private BlacklistCompleteAction() {
    }

    @Override // a.a.d.a_2
    public void a() throws Exception {
        BlacklistPresenterImpl.onBlacklistDone();
    }
}
