/*
 * Holds a shared log-type constant and an agree callback interface with fail and success outcomes.
 */
package com.tortafen.lib.telematics.utility;

/**
 * The advertising-terms counterpart of PrivacyAndTermsHelper.
 */
public class AdTermsHelper {
    public static int CAR_LOG_TYPE = 9;

    public interface WebTaskCallbackAgree {

        void onFail();

        void onSuccess();
    }
}
