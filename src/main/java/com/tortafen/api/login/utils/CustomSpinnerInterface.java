/*
 * Contract for spinners that expose a single setup method, initializeSetting.
 */
package com.tortafen.api.login.utils;

public interface CustomSpinnerInterface {
    void initializeSetting();
}
