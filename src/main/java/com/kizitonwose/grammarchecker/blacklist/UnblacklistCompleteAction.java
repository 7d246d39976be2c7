package com.kizitonwose.grammarchecker.blacklist;

/**
 * Completion callback for the unblacklist write. It does nothing.
 */
final class UnblacklistCompleteAction implements a.a.d.a_2 {

    static final a.a.d.a_2 INSTANCE = new UnblacklistCompleteAction();

    private UnblacklistCompleteAction() {
    }

    @Override // a.a.d.a_2
    public void a() throws Exception {
        BlacklistPresenterImpl.onUnblacklistDone();
    }
}
