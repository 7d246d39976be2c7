/*
 * An exception that carries a BillingResult. Every constructor ends in the last one, which uses
 * the result's message as the exception message and keeps the cause, if any.
 */
package com.kizitonwose.grammarchecker.billing;

public class CheckerException  extends Exception {

    BillingResult errorCode;

    public CheckerException(int errorCode, String message){
        this(new BillingResult(errorCode, message));
    }

    public CheckerException(int errorCode, String message, Exception e){
        this(new BillingResult(errorCode, message), e);
    }

    public CheckerException(BillingResult result){
        this(result, null);
    }

    public CheckerException(BillingResult result, Exception e) {
        super(result.getMessage(), e);
        this.errorCode = result;
    }

    /**
     * Returns the result that was passed in, or the one built from the code and message.
     */
    public BillingResult getErrorCode(){
        return errorCode;
    }

}
