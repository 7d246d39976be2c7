/*
 * Error callback for the app-loading stream; it forwards the throwable to the presenter's
 * logError, which ignores it.
 */
package com.kizitonwose.grammarchecker.blacklist;

final class ErrorLogConsumer implements io.reactivex.functions.Consumer<Throwable> {

    static final io.reactivex.functions.Consumer<Throwable> INSTANCE = new ErrorLogConsumer();

    private ErrorLogConsumer() {
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        BlacklistPresenterImpl.logError(throwable);
    }
}
