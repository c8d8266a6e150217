/*
 * Immutable pair of a response code and message. isSuccess and isFailure are exact opposites, so
 * any non-zero code counts as failure, negative ones included.
 */
package com.cydelor.billing.util;

/**
 * Outcome of a billing call: the response code (0 = OK) and a readable message.
 */
public class BillingResult {
    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response " + response + ")";
    }
}
