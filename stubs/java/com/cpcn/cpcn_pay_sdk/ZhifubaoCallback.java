/*
 * Stand-in for the CPCN pay SDK (com.cpcn.cpcn_pay_sdk, not served), a billing SDK: told how an
 * Alipay payment ended.
 */
package com.cpcn.cpcn_pay_sdk;

public interface ZhifubaoCallback {

    void onResult(PayResult payResult);
}
