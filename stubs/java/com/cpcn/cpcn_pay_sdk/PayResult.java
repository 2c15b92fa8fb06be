/*
 * Stand-in for the CPCN pay SDK (com.cpcn.cpcn_pay_sdk, not served), a billing SDK: the outcome
 * of a payment.
 */
package com.cpcn.cpcn_pay_sdk;

public class PayResult {

    private final boolean paid;
    private final String authCode;

    PayResult(boolean paid, String authCode) {
        this.paid = paid;
        this.authCode = authCode;
    }

    public boolean isPaid() {
        return paid;
    }

    @Override
    public String toString() {
        return "PayResult{status=" + (paid ? "paid" : "not paid (cancelled)") + ", authCode=" + authCode + "}";
    }
}
