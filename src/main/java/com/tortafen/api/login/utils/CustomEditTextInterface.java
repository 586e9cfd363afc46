/*
 * Contract for the login fields: a setup step called from constructors plus a format check.
 */
package com.tortafen.api.login.utils;

public interface CustomEditTextInterface {

    void initializeSetting();
    boolean isFormat();

}
