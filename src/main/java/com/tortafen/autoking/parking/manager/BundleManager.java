/*
 * Holds only constants, eight string keys and the int code 500, so that every class using one of
 * them refers to the same value.
 */
package com.tortafen.autoking.parking.manager;

public class BundleManager {
    public static final String TRIALREMAIN = "trial_remain";
    public static final String PARKING_INFO = "parking_info";
    public static final String REGISTER_CAPTCHA = "captcha";
    public static final String START_RECOGNITION = "start_recognition";
    public static final String BILLING_TYPE = "billing_type";
    public static final String SUBS_FROM = "subs_from";
    public static final String MOVE_TO_MAIN_FRAGMENT_PAGER_INDEX = "move_to_main_pager_index";
    public static final String COMMODITY_SPECIES = "commodity_species";
    public static final int ACTIVITY_FINISH_CODE = 500;
}
