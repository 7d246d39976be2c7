package com.kizitonwose.grammarchecker.blacklist;

/**
 * Forwards load errors to logError, which drops them.
 */
final class ErrorLogConsumer implements io.reactivex.functions.Consumer {

    static final io.reactivex.functions.Consumer INSTANCE = new ErrorLogConsumer();

    private ErrorLogConsumer() {
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        BlacklistPresenterImpl.logError((Throwable) obj);
    }
}
