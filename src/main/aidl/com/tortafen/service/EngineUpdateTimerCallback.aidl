package com.tortafen.service;

// Called by the navigation engine on each UI timer round and at half the interval.
interface EngineUpdateTimerCallback {
    void onPostUiTimer();
    void onHalfIntervalUpdate();
}
