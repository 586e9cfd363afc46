/*
 * Holds the action-name strings the account module uses, one public static final String per
 * action, grouped by feature with blank lines between groups. The class has no behavior, so its
 * only contract is that each value stays identical, character for character, to the string used on
 * the other end, because actions are matched by exact text.
 */
package com.tortafen.account.utility;

/**
 * Description: 放置所有 Action name
 */
public class ACTION_NAME {

    /**
     * Neither constant name matches the tail of its value, so when tracing a sender or receiver,
     * search by the string value rather than by the constant name.
     */
    public static final String ITS_SEND_CND = "com.globalconstant.BROADCAST_SEND_CMD";
    public static final String ITS_CAR_RECEIVER = "com.globalconstant.BROADCAST_CAR_SEND_CMD";
    public static final String ITS_ACC_OFF_WAITING_TIME = "com.autoking.start.update.system";
    /**
     * The request and response values differ only in the request/response segment and form a pair.
     * ACTION_DISABLE_VR shares the same prefix.
     */
    public static final String VR_REQUEST_MESSAGE = "com.autokingvr.request.BROADCAST_SEND_CMD";
    public static final String ACTION_MCU_MODE_ACC_OFF = "mcu.mode.accoff";
    public static final String ACTION_DISABLE_VR = "com.autokingvr.FORCE_CLOSE_VR_CMD";
    public static final String VR_RESPONSE_MESSAGE = "com.autokingvr.response.BROADCAST_SEND_CMD";
    /**
     * Unlike the dotted values above, this value is a bare uppercase token equal to the constant
     * name. The same holds for several constants further down.
     */
    public static final String NAVIKING_MAP_DOWNLOAD_COMPLETED = "NAVIKING_MAP_DOWNLOAD_COMPLETED";

    /**
     * This group shares one dotted prefix. The three auto-login values extend one base value with
     * .from.launcher or .from.vr to mark where the request came from. The .vr.success and .vr.fail
     * values append an outcome to the .from.vr value.
     */
    public static final String KKBOX_CHECK_NETWORK_TRAFFIC_AVAILABLE = "com.kingway.action.kkbox.check.traffic";
    public static final String KKBOX_CURRENT_LOGIN_STATUS = "com.kingway.action.kkbox.login.status";
    public static final String KKBOX_AUTO_LOGIN_BY_KINGWAY = "com.kingway.action.kkbox.auto.login";
    public static final String KKBOX_AUTO_LOGIN_BY_KINGWAY_FROM_LAUNCHER = "com.kingway.action.kkbox.auto.login.from.launcher";
    public static final String KKBOX_AUTO_LOGIN_BY_KINGWAY_FROM_VR = "com.kingway.action.kkbox.auto.login.from.vr";
    public static final String KKBOX_CHECK_LOGIN_BEFORE_REDEEM = "com.kingway.action.kkbox.check.redeem";
    public static final String KKBOX_AUTO_LOGIN_BY_KINGWAY_VR_SUCCESS = "com.kingway.action.kkbox.auto.login.from.vr.success";
    public static final String KKBOX_AUTO_LOGIN_BY_KINGWAY_VR_FAIL = "com.kingway.action.kkbox.auto.login.from.vr.fail";

    /**
     * The constant names say VALUE, but both strings end in MEDIA_VOLUME.
     */
    public static final String RAISE_MEDIA_VALUE = "com.autoking.RAISE_MEDIA_VOLUME";
    public static final String LOWER_MEDIA_VALUE = "com.autoking.LOWER_MEDIA_VOLUME";
    public static final String ACTION_ACC_ON_IN_SLEEPING_MODE = "com.tortafen.acc_on_in_sleeping_mode";
    public static final String PRIVACY_AND_TERMS_NEED_UPLOAD = "PRIVACY_AND_TEMRS_NEED_UPLOAD";
    public static final String ADS_CLAUSE_NEED_UPLOAD = "ADS_CLAUSE_NEED_UPLOAD";
    /**
     * These two values are the two choices of one update prompt, and each value equals its
     * constant name.
     */
    public static final String SYSTEM_VERSION_UPDATE_AGREE = "SYSTEM_VERSION_UPDATE_AGREE";
    public static final String SYSTEM_VERSION_UPDATE_NEXT_TIME = "SYSTEM_VERSION_UPDATE_NEXT_TIME";
    /**
     * Several features come as a trigger plus a completion action. For widget init and register,
     * the completion value appends _completed to the trigger value. The ads pair instead uses
     * ads_service and ads_completed.
     */
    public static final String ACTION_START_ADS_SERVICE_IF_IS_VALUE_ADDED_MODE = "com.tortafen.ads_service";
    public static final String ACTION_ADS_COMPLETED = "com.tortafen.ads_completed";
    public static final String ACTION_INIT_WIDGET = "com.tortafen.initwidget";
    public static final String ACTION_INIT_WIDGET_COMPLETED = "com.tortafen.initwidget_completed";
    public static final String ACTION_REGISTER = "com.tortafen.register";
    public static final String ACTION_REGISTER_COMPLETED = "com.tortafen.register_completed";
    public static final String ACTION_CHANGE_PASSWORD = "com.tortafen.change_password";
    public static final String LAUNCHER_GOTO_PURCHASE = "com.autoking.Open_Purchase_Page";
    public static final String LAUNCHER_GOTO_PURCHASE_CONTENT = "com.autoking.Open_PurchaseContent_Page";
    public static final String OPEN_CAR_MAINTANCE_CMD = "com.autoking.OPEN_CAR_MAINTANCE_CMD";

    /**
     * Set, request and response actions for the wakeup value, differing only in the verb before
     * _WAKEUP_VALUE.
     */
    public static final String SET_WAKEUP_VALUE = "com.autoking.SET_WAKEUP_VALUE";
    public static final String REQUEST_WAKEUP_VALUE = "com.autoking.REQUEST_WAKEUP_VALUE";
    public static final String RESPONSE_WAKEUP_VALUE = "com.autoking.RESPONSE_WAKEUP_VALUE";
    public static final String RESTART_VR_SERVICE = "com.autoking.RESTART_VR_SERVICE";
    public static final String START_VR_SERVICE = "com.autoking.START_VR_SERVICE";
    public static final String ACTION_TRAFFIC_NETWORK_LIMIT_REAPPLY_RULE = "com.tortafen.traffic_network_limit_reapply_rule";

    public static final String ITS_COMMON_API_BLUETOOTH_CALL = "ITS_COMMON_API_BLUETOOTH_CALL";
    public static final String AUTOKING_SETTINGS = "AUTOKING_SETTINGS";
    /**
     * These two use lowercase values that differ from their constant names.
     */
    public static final String BROADCAST_REQUEST_INFO_STATE = "broadcast_local_request_state";
    public static final String BROADCAST_SEND_INFO_STATE = "broadcast_local_send_state";


    public static final String AUTOKING_OPEN_LANDETO = "com.autoking.landeto.open";
    public static final String AUTOKING_FACTORY_MODE_ACTIVITY = "AUTOKING_FACTORY_MODE_ACTIVITY";
    public static final String AUTOKING_EXECUTE_GET_PLUS_STORE_BASIC_SERVICE = "AUTOKING_EXECUTE_GET_PLUS_STORE_BASIC_SERVICE";
}
