package com.tortafen.aidl;

// The route callback of AIDLService's requests; the app calls nothing on it.
interface RoutePlanCallBack {
}
