package com.fensanix.sdklib;

/**
 * Result of a WeChat sign-in, payment or share.
 */
public interface OnThirdListener {
    void onSuccess(String msg);

    void onFail(String msg);
}
