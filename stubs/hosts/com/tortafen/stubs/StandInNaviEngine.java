/*
 * A bound service whose binder answers navigation-engine calls from public fields a test sets, and
 * records in other public fields what the app asked for. Each position, whether from setPosition
 * or from a GPS fix given to GPS_Android_SetInfo (which keeps the previous road id), adds the
 * straight-line step from the last fix to the driven total, and also to the accumulated meter
 * while distance calculation is on. Starting guidance saves the driven total, so the past distance
 * counts from there; naviToByCar fails without map data or a first fix. Remaining distance is the
 * last route unit's distance from start minus the past distance, or the straight line to the
 * target when no route is set: a 5000 m route after 1200 m driven leaves 3800 m, shown as "3.8
 * km", which at 60 km/h rounds to 4 min. A speed camera counts only when it is within 1000 m of
 * the current fix. Once a timer callback is set, the main-thread handler calls it every second
 * until it is cleared or throws a RemoteException.
 */
package com.tortafen.stubs;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.tortafen.engine.struct.MAP_MATCH_RESULT_INFO;
import com.tortafen.engine.struct.RouteUnit;
import com.tortafen.engine.wrap.WrapDouble;
import com.tortafen.engine.wrap.WrapString;
import com.tortafen.service.EngineUpdateTimerCallback;
import com.tortafen.service.NaviKingA5i3DPlusEngineAidl;
import com.tortafen.service.RoutePlanCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the navigation app's engine service (NaviKingA5i3DPlusEngineAidl, package
 * com.tortafen.naviking3d). It answers from what a test or the start command set on it: the car's
 * position, the roads it knows by address, the turn points of the next route, a speed camera.
 * Map coordinates are WGS84 degrees x 10^5 (x = longitude, y = latitude).
 */
public class StandInNaviEngine extends Service {

    // Set by a test or the start command.
    public boolean mapDirExist = true;
    public int roadSpeedLimit;
    public String regionName = "";
    public final Map<String, Integer> roadIds = new HashMap<>();
    /** Turn points of the next route planned, dist_from_start in metres. */
    public final List<RouteUnit> route = new ArrayList<>();

    // What the app did to the engine.
    public Location lastGpsInfo;
    public String targetName;
    public double targetLat, targetLon;
    public int targetRoadId, targetHistoryPlanState;
    public String openedPage, openedPageCaller, openedPageBrand;
    public boolean closeRequested;

    boolean hasFix;
    double lat, lon;
    int speed, angle, roadId;
    double drivenMeters, drivenAtRouteStart, accumulatedMeters;
    boolean calculating, guiding;
    int cameraType, cameraSpeedLimit;
    Location camera;
    EngineUpdateTimerCallback timerCallback;
    final Handler handler = new Handler(Looper.getMainLooper());

    /** The car is at this map-matched position (roadId 0: not on a known road). */
    public void setPosition(double lat, double lon, int speedKmh, int angle, int roadId) {
        if (hasFix) {
            double step = distance(this.lat, this.lon, lat, lon);
            drivenMeters += step;
            if (calculating) {
                accumulatedMeters += step;
            }
        }
        hasFix = true;
        this.lat = lat;
        this.lon = lon;
        this.speed = speedKmh;
        this.angle = angle;
        this.roadId = roadId;
    }

    public void setSpeedCamera(int type, int speedLimit, double lat, double lon) {
        cameraType = type;
        cameraSpeedLimit = speedLimit;
        camera = new Location("camera");
        camera.setLatitude(lat);
        camera.setLongitude(lon);
    }

    static double distance(double lat1, double lon1, double lat2, double lon2) {
        float[] result = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, result);
        return result[0];
    }

    double cameraDist() {
        return camera == null || !hasFix ? -1 : distance(lat, lon, camera.getLatitude(), camera.getLongitude());
    }

    int pastDist() {
        return (int) (drivenMeters - drivenAtRouteStart);
    }

    double remainingMeters() {
        if (!route.isEmpty()) {
            return Math.max(0, route.get(route.size() - 1).dist_from_start - pastDist());
        }
        return distance(lat, lon, targetLat, targetLon);
    }

    /** Minutes left at the current speed; -1 while standing. */
    long remainingMinutes() {
        return speed <= 0 ? -1 : Math.round(remainingMeters() / 1000d / speed * 60);
    }

    void startGuidance(String name, double lat, double lon) {
        targetName = name;
        targetLat = lat;
        targetLon = lon;
        drivenAtRouteStart = drivenMeters;
        guiding = true;
        closeRequested = false;
    }

    /** The engine's UI timer: one round a second while a handler is set. */
    final Runnable timer = new Runnable() {
        @Override
        public void run() {
            EngineUpdateTimerCallback callback = timerCallback;
            if (callback == null) {
                return;
            }
            try {
                callback.onPostUiTimer();
            } catch (RemoteException e) {
                timerCallback = null;
                return;
            }
            handler.postDelayed(this, 1000);
        }
    };

    final NaviKingA5i3DPlusEngineAidl.Stub binder = new NaviKingA5i3DPlusEngineAidl.Stub() {
        public boolean isMapDirExist() {
            return mapDirExist;
        }

        public void setNowTimeProcDown() {
        }

        public boolean hasInit() {
            return mapDirExist;
        }

        /** A GPS fix from the app moves the car there, on the road it was matched to before. */
        public void GPS_Android_SetInfo(Location location) {
            lastGpsInfo = location;
            setPosition(location.getLatitude(), location.getLongitude(), (int) (location.getSpeed() * 3.6f), (int) location.getBearing(), roadId);
        }

        public void clearHandler() {
            timerCallback = null;
            handler.removeCallbacks(timer);
        }

        public void stopEngineService() {
            clearHandler();
            guiding = false;
        }

        public String getRemainingDistance() {
            return guiding ? String.format(Locale.US, "%.1f km", remainingMeters() / 1000) : "";
        }

        public String getRemainingTime() {
            long minutes = remainingMinutes();
            return !guiding ? "" : minutes < 0 ? "--" : minutes + " min";
        }

        public String getArrivalTime() {
            long minutes = remainingMinutes();
            return !guiding || minutes < 0 ? "" : new SimpleDateFormat("HH:mm", Locale.US).format(new Date(System.currentTimeMillis() + minutes * 60000));
        }

        public String getAccumulatedMeter() {
            return String.valueOf((int) accumulatedMeters);
        }

        public boolean naviToByCar(String destName, float lat, float lon, int routeOption, boolean blChoose, WrapString description, RoutePlanCallBack callback) {
            if (!mapDirExist || !hasFix) {
                description.value = !mapDirExist ? "no map data" : "no GPS position";
                return false;
            }
            startGuidance(destName, lat, lon);
            description.value = "";
            return true;
        }

        public int getRouteMethodOptionBestPath() {
            return 0;
        }

        public int getRouteMethodOptionNH1First() {
            return 1;
        }

        public int getRouteMethodOptionNH2First() {
            return 2;
        }

        public int getRouteMethodOptionShorterPath() {
            return 3;
        }

        public void cleanAccumulatedMeter() {
            accumulatedMeters = 0;
        }

        public void setCalculatorDriveDistance(boolean on) {
            calculating = on;
        }

        public void sendNavikingA5iCallback() {
            closeRequested = true;
        }

        public boolean isTimerHandlerNotNull() {
            return timerCallback != null;
        }

        public void initSetTimerHandler(int width, int height, int resolutionIndex, float metricDensity, EngineUpdateTimerCallback callback) {
            handler.removeCallbacks(timer);
            timerCallback = callback;
            handler.postDelayed(timer, 1000);
        }

        public int RG_GetPastDist() {
            return guiding ? pastDist() : 0;
        }

        /** Level 0 up to 800x480 pixels, 1 above. */
        public int getResolution(int screenPixels) {
            return screenPixels > 800 * 480 ? 1 : 0;
        }

        void open(String page, String packageName, String className) {
            openedPage = page;
            openedPageCaller = packageName + "/" + className;
            openedPageBrand = null;
        }

        public void openToiletPage(String packageName, String className) {
            open("Toilet", packageName, className);
        }

        public void openFuelStationPage(String packageName, String className) {
            open("FuelStation", packageName, className);
        }

        public void openFoodPage(String packageName, String className) {
            open("Food", packageName, className);
        }

        public void openParkPage(String packageName, String className) {
            open("Park", packageName, className);
        }

        public void openAroundPage(String packageName, String className) {
            open("Around", packageName, className);
        }

        public void openCarWashPage(String packageName, String className) {
            open("CarWash", packageName, className);
        }

        public void openTowingFieldPage(String packageName, String className) {
            open("CarTowingField", packageName, className);
        }

        public void openCarDealersPage(String packageName, String className) {
            open("CarDealers", packageName, className);
        }

        public void openMaintancePage(String packageName, String className, String brandName) {
            open("CarMaintenance", packageName, className);
            openedPageBrand = brandName;
        }

        public boolean hasGpsSignal() {
            return hasFix;
        }

        /** The engine warns of a camera within 1 km. */
        public boolean hasSpeedCamera() {
            double dist = cameraDist();
            return dist >= 0 && dist <= 1000;
        }

        public int getRoadSpeedLimit() {
            return roadSpeedLimit;
        }

        public int getCameraSpeedLimit() {
            return hasSpeedCamera() ? cameraSpeedLimit : 0;
        }

        public double getCameraDist(WrapString tts) {
            double dist = cameraDist();
            tts.value = hasSpeedCamera() ? "speed camera in " + (int) dist + " m, limit " + cameraSpeedLimit : "";
            return dist;
        }

        public int getCameraType() {
            return hasSpeedCamera() ? cameraType : 0;
        }

        public int getGpsAzimuth() {
            return angle;
        }

        public int getCurrentCarSpeed() {
            return speed;
        }

        public boolean isRouteGuideGroupRunning() {
            return guiding;
        }

        /** Routes are planned at once here, so no planning is ever in progress. */
        public boolean isRouting() {
            return false;
        }

        /** The next turn point not yet passed. */
        public RouteUnit getRouteGuideFirstItem() {
            if (guiding) {
                for (RouteUnit unit : route) {
                    if (unit.dist_from_start > pastDist()) {
                        return unit;
                    }
                }
            }
            return null;
        }

        public String getCurrentRegionName() {
            return hasFix ? regionName : "";
        }

        public void MM_GetResult(MAP_MATCH_RESULT_INFO info) {
            info.is_match = hasFix && roadId != 0 ? 1 : 0;
            info.x = Math.round(lon * 100000);
            info.y = Math.round(lat * 100000);
            info.speed = speed;
            info.angle = angle;
            info.kwt_roadId = roadId;
        }

        public void PROJ_MAPtoWGS84(int x, int y, WrapDouble outLat, WrapDouble outLon) {
            outLat.value = y / 100000d;
            outLon.value = x / 100000d;
        }

        public int queryRoadId(String address) {
            Integer id = roadIds.get(address);
            return id == null ? 0 : id;
        }

        public void naviToTarget(double lat, double lon, int roadId, String name, int historyPlanState) {
            startGuidance(name, lat, lon);
            targetRoadId = roadId;
            targetHistoryPlanState = historyPlanState;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
