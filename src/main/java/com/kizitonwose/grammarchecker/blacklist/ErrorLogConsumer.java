package com.kizitonwose.grammarchecker.blacklist;

/**
 * Forwards load errors to logError, which drops them.
 */
final class ErrorLogConsumer implements a.a.d.f {

    static final a.a.d.f INSTANCE = new ErrorLogConsumer();

    private ErrorLogConsumer() {
    }

    @Override // a.a.d.f
    public void a(Object obj) throws Exception {
        BlacklistPresenterImpl.logError((Throwable) obj);
    }
}
