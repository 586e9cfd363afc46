/*
 * Converts integer map coordinates into a KwPosition by calling PROJ_MAPtoWGS84 on the engine's
 * AIDL interface, which fills two WrapDouble outputs.
 */
package com.tortafen.navi.jni;

import android.os.RemoteException;

import com.tortafen.aidl.api.NaviKingEngineApi;
import com.tortafen.engine.wrap.WrapDouble;
import com.tortafen.model.KwPosition;

public class EvvovoApi {
    public static KwPosition PROJ_MaptoWGS84(int _xx, int _yy) {
        // The origin (0,0) returns (0.0, 0.0) without touching the engine.
        if (_xx == 0 && _yy == 0) {
            return new KwPosition(0.0, 0.0);
        } 
        
        WrapDouble _x = new WrapDouble();
        WrapDouble _y = new WrapDouble();
        
        // If the AIDL is not created or the call throws, the wrappers keep their initial values.
        if (NaviKingEngineApi.hasAidlCreated()) {
            try {
                NaviKingEngineApi.getAidl().PROJ_MAPtoWGS84(_xx, _yy, _x, _y);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return new KwPosition(_x.value, _y.value);
    }
}
