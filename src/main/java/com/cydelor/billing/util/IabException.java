/*
 * Checked exception that carries a BillingResult. The int-and-message constructors build that
 * result, every constructor ends in the two-argument one, and that constructor uses the result's
 * message as the exception message.
 */
package com.cydelor.billing.util;

public class IabException extends Exception {
    BillingResult mResult;

    public IabException(BillingResult result) {
        this(result, (Exception) null);
    }

    public IabException(BillingResult result, Exception cause) {
        super(result.getMessage(), cause);
        this.mResult = result;
    }

    public IabException(int response, String message) {
        this(new BillingResult(response, message));
    }

    public IabException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }

    public BillingResult getResult() {
        return this.mResult;
    }
}
