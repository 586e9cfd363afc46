/*
 * Two-method callback interface that reports whether an operation succeeded or failed.
 */
package com.tortafen.account.utility;

public interface VerifyAccountCallback {
    void onSuccess();

    void onFail();
}
