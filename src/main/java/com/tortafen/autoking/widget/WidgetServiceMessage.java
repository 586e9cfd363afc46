/*
 * Distinct integer message codes, 0 through 3, for widget service handling.
 */
package com.tortafen.autoking.widget;

public interface WidgetServiceMessage {
    int HANDLER_UPDATE_VIEW = 0;
    int HANDLER_BIND_AIDL = 1;
    int HANDLER_COLLECT_TMC_INFO = 2;
    int HANDLER_MCU_MODE_ACC_OFF = 3;
}
