package com.tortafen.service;

import android.location.Location;
import com.tortafen.engine.struct.MAP_MATCH_RESULT_INFO;
import com.tortafen.engine.struct.RouteUnit;
import com.tortafen.engine.wrap.WrapDouble;
import com.tortafen.engine.wrap.WrapString;
import com.tortafen.service.EngineUpdateTimerCallback;
import com.tortafen.service.RoutePlanCallBack;

// The navigation app's engine service: map state, positions, routing and guidance, and its POI
// pages opened on behalf of this app.
interface NaviKingA5i3DPlusEngineAidl {
    boolean isMapDirExist();
    void setNowTimeProcDown();
    boolean hasInit();
    void GPS_Android_SetInfo(in Location location);
    void clearHandler();
    void stopEngineService();
    String getRemainingDistance();
    String getRemainingTime();
    String getArrivalTime();
    String getAccumulatedMeter();
    boolean naviToByCar(String destName, float lat, float lon, int routeOption, boolean blChoose, out WrapString description, RoutePlanCallBack callback);
    int getRouteMethodOptionBestPath();
    int getRouteMethodOptionNH1First();
    int getRouteMethodOptionNH2First();
    int getRouteMethodOptionShorterPath();
    void cleanAccumulatedMeter();
    void setCalculatorDriveDistance(boolean on);
    void sendNavikingA5iCallback();
    boolean isTimerHandlerNotNull();
    void initSetTimerHandler(int width, int height, int resolutionIndex, float metricDensity, EngineUpdateTimerCallback callback);
    int RG_GetPastDist();
    int getResolution(int screenPixels);
    void openToiletPage(String packageName, String className);
    void openFuelStationPage(String packageName, String className);
    void openFoodPage(String packageName, String className);
    void openParkPage(String packageName, String className);
    void openAroundPage(String packageName, String className);
    void openCarWashPage(String packageName, String className);
    void openTowingFieldPage(String packageName, String className);
    void openCarDealersPage(String packageName, String className);
    void openMaintancePage(String packageName, String className, String brandName);
    boolean hasGpsSignal();
    boolean hasSpeedCamera();
    int getRoadSpeedLimit();
    int getCameraSpeedLimit();
    double getCameraDist(out WrapString tts);
    int getCameraType();
    int getGpsAzimuth();
    int getCurrentCarSpeed();
    boolean isRouteGuideGroupRunning();
    boolean isRouting();
    RouteUnit getRouteGuideFirstItem();
    String getCurrentRegionName();
    void MM_GetResult(out MAP_MATCH_RESULT_INFO info);
    void PROJ_MAPtoWGS84(int x, int y, out WrapDouble lat, out WrapDouble lon);
    int queryRoadId(String address);
    void naviToTarget(double lat, double lon, int roadId, String name, int historyPlanState);
}
