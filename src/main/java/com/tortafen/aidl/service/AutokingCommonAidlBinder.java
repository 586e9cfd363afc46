/*
 * Builds one shared AIDL stub that other processes can bind to, exposing the device's model,
 * vendor, device id, IMSI and whether the ad terms were agreed. The stub is created on the first
 * getInstance call and cached in a static field, and every later call returns that same stub
 * whatever service is passed. Each remote method reads its value on demand, from the service
 * captured at creation, from SettingsManager, from UtilityApi or from the account SDK helper.
 */
package com.tortafen.aidl.service;

import android.os.RemoteException;

import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.common.manager.SettingsManager;
import com.tortafen.service.AutokingCommonAidl;

public class AutokingCommonAidlBinder {
    /**
     * Cached stub. It is set once and never cleared, so it stays tied to the service from the
     * first call.
     */
    private static AutokingCommonAidl.Stub mBinder = null;

    public static AutokingCommonService mAutokingEngineService;

    protected static AutokingCommonAidl.Stub getInstance(final AutokingCommonService autokingEngineService) {

        if (mBinder != null) {
            return mBinder;
        } else {
            // The stub's methods use the captured parameter, not this static field, to reach the
            // service.
            mAutokingEngineService = autokingEngineService;
            mBinder = new AutokingCommonAidl.Stub() {

                @Override
                public String getModel() throws RemoteException {

                    return autokingEngineService.getModelName();
                }

                @Override
                public String getVendor() throws RemoteException {
                    return autokingEngineService.getVenderName();
                }

                @Override
                public String getDeviceId() throws RemoteException {

                    String deviceId = SettingsManager.getDeviceId(autokingEngineService.getApplicationContext());

                    // String.replace swaps every occurrence of the marker, so "LOCA123" is
                    // returned as "YSJ-123". Ids without the marker are returned unchanged.
                    if (deviceId.contains("LOCA")) {
                        deviceId = deviceId.replace("LOCA", "YSJ-");
                    }

                    return deviceId;
                }

                @Override
                public String getIMSI() throws RemoteException {
                    return UtilityApi.getIMSI(autokingEngineService.getApplicationContext());
                }

                @Override
                public boolean isAgreeAdTerms() throws RemoteException {
                    return KingwayAccountSdk.isAgreeAdsClause(
                            KingwayAccountSdk.getAdsClauseState(autokingEngineService.getApplicationContext()));
                }
            };

            return mBinder;
        }

    }

}
