/*
 * Completion callback for the blacklist write, forwarding to the presenter's onBlacklistDone,
 * which has no body; one shared instance.
 */
package com.kizitonwose.grammarchecker.blacklist;

final class BlacklistCompleteAction implements io.reactivex.functions.Action {

    static final io.reactivex.functions.Action INSTANCE = new BlacklistCompleteAction();

    private BlacklistCompleteAction() {
    }

    @Override
    public void run() throws Exception {
        BlacklistPresenterImpl.onBlacklistDone();
    }
}
