package com.tortafen.autoking.common.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.tortafen.NaviKingSdkHelper;
import com.tortafen.aidl.api.NaviKingEngineApi;
import com.tortafen.service.NaviKingA5i3DPlusEngineAidl;

/**
 * BaseFragmentActivity that binds the navigation engine while it exists, as the app's services do,
 * so that its pages can ask the engine through NaviKingEngineApi.
 */
public abstract class BaseAidlFragmentActivity extends BaseFragmentActivity {

    private final ServiceConnection mServiceConnectionNaviKing = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // A null result leaves the binder NaviKingEngineApi already holds in place.
            NaviKingA5i3DPlusEngineAidl aidl = NaviKingA5i3DPlusEngineAidl.Stub.asInterface(service);
            if (aidl != null) {
                NaviKingEngineApi.setAidl(aidl);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            NaviKingEngineApi.clearAidl();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound in onCreate and unbound in onDestroy, so the binding spans the activity's whole
        // life.
        NaviKingSdkHelper.bindService(this, mServiceConnectionNaviKing, NaviKingSdkHelper.VERSION.NAVIKING_A5i_3D_PLUS);
    }

    @Override
    protected void onDestroy() {
        // Only the connection is dropped: the binder cached in NaviKingEngineApi stays for the
        // app's services, which hold their own binding.
        try {
            unbindService(mServiceConnectionNaviKing);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
