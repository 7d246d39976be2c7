/*
 * Pairs a billing response code with a message; success means exactly code 0, and any other code
 * counts as failure.
 */
package com.kizitonwose.grammarchecker.billing;

/**
 * Outcome of a billing call: the store's response code and a readable message.
 */
public class BillingResult {
    // The store's response code for success.
    private static final int OK = 0;

    private final int code;
    private final String message;

    public BillingResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return code == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message;
    }
}
