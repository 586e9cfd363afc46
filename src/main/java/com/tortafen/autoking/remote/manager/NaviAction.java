/*
 * Starts turn-by-turn guidance to a ReservedNavi through the navigation engine's AIDL interface.
 */
package com.tortafen.autoking.remote.manager;

import android.content.Context;
import android.os.RemoteException;

import com.tortafen.aidl.api.NaviKingEngineApi;
import com.tortafen.autoking.remote.model.ReservedNavi;

public class NaviAction {

    private static final String TAG = "VR_NaviAction";

    /**
     * Plan states passed through to naviToTarget; the dialog always sends Empty_Status.
     */
    public static final int Empty_Status = 0, Dest_Only_Status = 1, Full_Status = 2;

    public static void a5iNavibyAidl(Context context, ReservedNavi info, int historyPlanState) {
        // The road id is looked up from the address first, and if either remote call throws, the
        // exception is printed and no guidance starts.
        try {
            int roadId = NaviKingEngineApi.getAidl().queryRoadId(info.getAddress());
            NaviKingEngineApi.getAidl().naviToTarget(info.getLat(), info.getLon(), roadId, info.getName(), historyPlanState);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
