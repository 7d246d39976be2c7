/*
 * Completion callback for the unblacklist write, forwarding to the presenter's onUnblacklistDone,
 * which has no body; one shared instance.
 */
package com.kizitonwose.grammarchecker.blacklist;

final class UnblacklistCompleteAction implements io.reactivex.functions.Action {

    static final io.reactivex.functions.Action INSTANCE = new UnblacklistCompleteAction();

    private UnblacklistCompleteAction() {
    }

    @Override
    public void run() throws Exception {
        BlacklistPresenterImpl.onUnblacklistDone();
    }
}
