/*
 * Keeps one shared listener on the Android location service and turns its GPS fixes, and
 * optionally parsed NMEA sentences, into static state that the rest of the app reads. The
 * constructor registers for GPS updates and satellite-status events at once, and the NMEA source
 * is added after that. Each fix goes to GPS_Location_Info first, then updates the GPS-signal flag
 * and latest fix, then goes to an optional listener. Static helpers work without the instance and
 * pick a last-known position from cached provider fixes. When no fix exists they fall back to
 * coordinates stored through SettingsManager, which are written back at most once per wall-clock
 * minute.
 */
package com.tortafen.utility;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.tortafen.autoking.common.location.GPS_Location_Info;
import com.tortafen.autoking.common.location.NmeaParser;
import com.tortafen.autoking.common.manager.SettingsManager;
import com.tortafen.autoking.common.utility.DebugHelper;
import com.tortafen.autoking.common.utility.DebugLog;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public class MyLocationManager implements LocationListener, GpsStatus.NmeaListener
{

    /**
     * Values returned by checkIsFromGps and stored in isFromGPS for each update.
     */
    public static final int PROVIDER_FROM_GPS = 1;
    public static final int PROVIDER_NOT_FROM_GPS = 0;

    private static final String TAG = "LocationService";
    private static final boolean DEBUG = false;

    private static final long MIN_UPDATE_SECONDS_MS = 1000L;
    /**
     * Passed as the minimum distance to requestLocationUpdates; zero means updates arrive on the
     * 1000 ms interval even when the device has not moved.
     */
    private static int MIN_UPDATE_DISTANCE_METERS = 0;
    private static final int DONT_CARE_DISTANCE = 0;

    /**
     * A GPS fix older than this at a satellite-status event clears hasGpsSignal.
     */
    private static final long MAX_WAIT_UPDATE_TIME_MS = 10000;

    /**
     * Provider name set on locations built from NMEA sentences, so checkIsFromGps reports them as
     * not from GPS.
     */
    static final String NMEA_PROVIDER = "nmea";

    /**
     * hasGpsSignal is set true by each fix whose provider is "gps". It is cleared by a stale fix
     * or by a satellite query that finds none.
     */
    private static boolean hasGpsSignal;
    private static Location mLocationGps;
    public static String currentDebugGPSData;

    /**
     * Held weakly; getLocationManger fetches the system service again once this has been cleared.
     */
    private static WeakReference<LocationManager> mLocMgr;

    /**
     * Written into isActive on every location update.
     */
    static final int DEAFULT_IS_ACTIVE_VALUE = 10;
    public static int isFromGPS;
    public static int isActive;

    private static MyLocationManager mInstance;

    /**
     * Set through setLocationCallback and may be null; it receives location and provider events
     * after this class has handled them.
     */
    LocationListener mMainActivityListenerCallback;

    public static final int GPS_TO_ENGINE_MIN_DISTANCE = 100;

    /**
     * Coordinates last known to getLastKnowKwPositionLocation; a latitude of exactly 0 is treated
     * as not yet loaded and causes a reload from SettingsManager.
     */
    private static float m_fLastLatitude = 0;
    private static float m_fLastLongitude = 0;

    /**
     * Minute number (epoch ms / 1000 / 60) of the last persisted position, so SettingsManager is
     * written at most once per minute.
     */
    private static long m_lastSaveLocMinute = 0l;

    Context context;

    /**
     * Static so onNmeaReceived can test it; only NMEA enables parsing of incoming sentences.
     */
    private static GpsSource mGpsSource=GpsSource.SYSTEM;
    /**
     * The source is only applied when the instance is first created.
     */
    public static MyLocationManager getInstance(Context context,GpsSource source)
    {
        // Not synchronized; once created, later calls return the same instance and ignore both
        // arguments.
        if(mInstance==null)
        {
            mInstance = new MyLocationManager(context,source);
        }
        return mInstance;
    }

    /**
     * Registering here means creating the singleton starts GPS updates right away.
     */
    private MyLocationManager(Context context){
        requestLocationUpate(context);
    }

    private MyLocationManager(Context context, GpsSource source)
    {
        // Chained so GPS updates are requested before any NMEA listener is added.
        this(context);
        if(GpsSource.NMEA==source)
        {
            setGpsSourceToNmea(context);
        }

        // The application context is kept, not the caller's context.
        this.context =context.getApplicationContext();

    }


    /**
     * The source is switched to NMEA before the permission check, so without fine-location
     * permission the source reads NMEA but no sentences are delivered.
     */
    public void setGpsSourceToNmea(Context context){
        Log.i(TAG,"setGpsSourceToNmea");
        mGpsSource = GpsSource.NMEA;
        LocationManager locationManager = getLocationManger(context);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager.addNmeaListener(this);
    }

    /**
     * Returns the cached fix of the best enabled provider for getCriteria(). Failing that, it
     * returns the first enabled matching provider that has one, or null. A SecurityException is
     * logged, and whatever was found so far is returned.
     */
    private static Location getLastKnowLocation(Context ctx)
    {
        boolean isFoundLoc = false;

        // First try the best provider
        LocationManager lm = getLocationManger(ctx);
        Location lastLoc = null;
        Criteria criteria = getCriteria();
        // Only enabled providers are considered
        String bestProvider = lm.getBestProvider(criteria,true);

        if (bestProvider != null)
        {
            try {
                lastLoc = lm.getLastKnownLocation(bestProvider);
                if (lastLoc != null)
                {
                    isFoundLoc = true;
                    DebugHelper.debugLog(DEBUG, TAG, "requestLocationUpate,found bestProvier:" + lastLoc.getProvider() + ",lat:" + lastLoc.getLatitude() + ",lon:" + lastLoc.getLongitude());
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        if (!isFoundLoc)
        {
            List<String> providerNames = lm.getProviders(criteria, true);

            if (providerNames != null)
            {
                try {
                    // Providers are tried in list order and the break keeps the first non-null
                    // fix.
                    for (String providerName : providerNames)
                    {
                        lastLoc = lm.getLastKnownLocation(providerName);
                        if (lastLoc != null)
                        {
                            isFoundLoc = true;
                            DebugHelper.debugLog(DEBUG, TAG, "requestLocationUpate,found the first Provier:" + lastLoc.getProvider() + ",lat:" + lastLoc.getLatitude() + ",lon:" + lastLoc.getLongitude());
                            break;
                        }
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }

        return lastLoc;
    }

    /**
     * Chooses the criteria-based cached fix, then the newer GPS or network cached fix, then a
     * "dummy" Location at the remembered coordinates. A real fix also becomes the remembered pair.
     */
    public static Location getLastKnowKwPositionLocation(Context ctx)
    {
        Location lastLoc = getLastKnowLocation(ctx);
        if (lastLoc == null)
            lastLoc = getLastKnowGpsNetLocation(ctx);



        //FIXME: 尋找有沒有最後一個可以用的地點
        if( lastLoc == null)
        {
            lastLoc = new Location( "dummy" );


            long lastMinute;
            // Example: on the first call with no fix, the latitude is 0, so the stored pair is
            // loaded. If the stored latitude is also 0, every call reloads it instead of
            // persisting.
            if( 0 == m_fLastLatitude )
            {
                m_fLastLatitude = SettingsManager.getLastLatitude(ctx);
                m_fLastLongitude = SettingsManager.getLastLongitude(ctx);
            }

            else
            {
                // Example: calls at 125000 ms and 170000 ms both give minute 2, so only the first
                // of them writes to SettingsManager.
                lastMinute = System.currentTimeMillis() / 1000 / 60;

                if( lastMinute != m_lastSaveLocMinute )
                {
                    m_lastSaveLocMinute = lastMinute;
                    SettingsManager.setLastLocation(ctx, m_fLastLatitude, m_fLastLongitude);
                }
            }


            lastLoc.setLatitude(m_fLastLatitude);
            lastLoc.setLongitude(m_fLastLongitude);

        }

        else
        {
            // Narrowed to float before it is cached and persisted.
            m_fLastLatitude = (float)lastLoc.getLatitude();
            m_fLastLongitude = (float)lastLoc.getLongitude();

            long lastMinute = System.currentTimeMillis() / 1000 / 60;

            if( lastMinute != m_lastSaveLocMinute )
            {
                m_lastSaveLocMinute = lastMinute;
                SettingsManager.setLastLocation(ctx, m_fLastLatitude, m_fLastLongitude);
            }
        }

        return lastLoc;

    }

    private static LocationManager getLocationManger(Context ctx)
    {
        if (mLocMgr == null || mLocMgr.get() == null)
        {
            mLocMgr = new WeakReference<LocationManager>((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE));
        }

        return mLocMgr.get();
    }

    /**
     * Fine accuracy, low power, cost allowed, and no altitude, bearing or speed required; both
     * lookups in getLastKnowLocation use it.
     */
    static Criteria getCriteria()
    {
        Criteria userCrit = new Criteria();

        userCrit.setAccuracy(Criteria.ACCURACY_FINE);
        userCrit.setPowerRequirement(Criteria.POWER_LOW);
        userCrit.setCostAllowed(true);

        userCrit.setAltitudeRequired(false);
        userCrit.setBearingRequired(false);
        userCrit.setSpeedRequired(false);

        return userCrit;

    }

    /**
     * Asks for GPS_PROVIDER updates every 1000 ms, then adds a new status listener. If permission
     * is denied, the exception is logged and the status listener is not added.
     */
    void requestLocationUpate(Context ctx)
    {
        try {
            DebugHelper.debugLog(DEBUG, TAG, "requestLocationUpate()");

            LocationManager lm = getLocationManger(ctx);
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_UPDATE_SECONDS_MS, MIN_UPDATE_DISTANCE_METERS, this);
            lm.addGpsStatusListener(getGpsStatusListener(ctx));
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the location updates; the status and NMEA listeners stay registered.
     */
    public void removeUpdate(Context ctx)
    {
        try {
            DebugHelper.debugLog(DEBUG, TAG, "removeUpdate()");

            LocationManager lm = getLocationManger(ctx);
            if(lm!=null){
                lm.removeUpdates(this);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Can only clear hasGpsSignal, never set it, and shows a toast when no satellites are
     * reported.
     */
    private static void setCurrentGpsStatus(Context ctx)
    {
        if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        GpsStatus gpsStatus = getLocationManger(ctx).getGpsStatus(null);
        Iterable<GpsSatellite> satellites = gpsStatus.getSatellites();
        Iterator<GpsSatellite> sat = satellites.iterator();
        int i = 0;
        // Only checks whether any satellite is present
        while (sat.hasNext() && ++i <= 1)
        {
        }


        DebugHelper.debugLog(DEBUG, TAG, "Satellite Count:" + i);
        if (i == 0)
        {
            hasGpsSignal = false;
            Toast.makeText(ctx, "Satellite Count:" + i, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Example: a fix timestamped 12000 ms before a status event gives an interval of 12000 >
     * 10000, so the flag is cleared. The fix's UTC time is compared with the wall clock.
     */
    private static void clearGpsStatusWhileLoseGpsSignal()
    {
        if (mLocationGps != null)
        {
            long cur = System.currentTimeMillis();
            long gps = mLocationGps.getTime();
            long intervalTime =  cur- gps;
            DebugHelper.debugLog(DEBUG, TAG, "The interval between two gps signal time:" + intervalTime);
            if (intervalTime > MAX_WAIT_UPDATE_TIME_MS)
            {
                hasGpsSignal = false;
            }
        }
    }

    /**
     * Each call builds a new listener. Every status event first checks fix staleness and then
     * passes the event on.
     */
    public static GpsStatus.Listener getGpsStatusListener(final Context ctx)
    {
        GpsStatus.Listener l = new GpsStatus.Listener() {
            @Override
            public void onGpsStatusChanged(int event) {
                clearGpsStatusWhileLoseGpsSignal();
                GPS_Location_Info.onGpsStatusChanged(event);

            }
        };
        return l;
    }

    /**
     * NMEA-parsed fixes also arrive here with provider "nmea", so they reach GPS_Location_Info and
     * the callback but do not set hasGpsSignal or mLocationGps.
     */
    @Override
    public void onLocationChanged( final Location location )
    {
        GPS_Location_Info.onLocationChanged(location);
        double lat = 0d;
        double lon = 0d;
        double alt = 0d;
        float speed = 0f;
        double acc = 0d;
        float bearing = 0f;
        String mProvider = "";

        acc = location.getAccuracy();
        mProvider = location.getProvider();
        // Only lowercase "gps" counts here, while checkIsActive also accepts "GPS".
        isFromGPS = checkIsFromGps(mProvider);


        isActive = DEAFULT_IS_ACTIVE_VALUE;


        speed = location.getSpeed();
        bearing = location.getBearing();
        lon = location.getLongitude();
        lat = location.getLatitude();
        alt = location.getAltitude();

        checkIsActive(location.getProvider());

        if (isFromGPS == PROVIDER_FROM_GPS)
        {

            hasGpsSignal = true;
            mLocationGps = location;
        }


        if(mMainActivityListenerCallback != null)
        {
            mMainActivityListenerCallback.onLocationChanged(location);
        }
        // Overwritten on every update, so it holds only the latest fix summary.
        currentDebugGPSData = System.currentTimeMillis() + "," + mProvider + ":" + lon + "," + lat + ",Accuracy:" + acc + "Speed:" + speed * 1.852;




    }

    /**
     * Returns 1 for "gps" or "GPS", and 0 for any other provider or null.
     */
    int checkIsActive(String locationProvider)
    {
        if (locationProvider == null)
            return 0;

        if (locationProvider.equals("gps")||locationProvider.equals("GPS"))
            return 1;
        else
            return 0;
    }

    /**
     * Case-sensitive comparison on the given string.
     */
    public static int checkIsFromGps(String provider){
        return provider.equals("gps")?PROVIDER_FROM_GPS: PROVIDER_NOT_FROM_GPS;
    }

    public Location getGPSDATA()
    {
        return mLocationGps;
    }

    @Override
    public void onProviderDisabled(String provider)
    {
        DebugHelper.debugLog(TAG, "onProviderDisabled():" + provider);
        if(mMainActivityListenerCallback != null)
        {
            mMainActivityListenerCallback.onProviderDisabled(provider);
        }
    }

    @Override
    public void onProviderEnabled(String provider)
    {
        DebugHelper.debugLog(TAG, "onProviderEnabled():" + provider);
        if(mMainActivityListenerCallback != null)
        {
            mMainActivityListenerCallback.onProviderEnabled(provider);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
        GPS_Location_Info.onStatusChanged(provider, status, extras);
    }

    public static boolean hasGpsSignal()
    {
        return hasGpsSignal;
    }

    public void setLocationCallback(LocationListener locationListener)
    {
        mMainActivityListenerCallback = locationListener;
    }

    /**
     * Returns the same flag as hasGpsSignal() and isGpsAvailable().
     */
    public static boolean isGpsAavailable()
    {
        return hasGpsSignal;
    }

    /**
     * Compares getTime() and prefers GPS on a tie. Returns the one fix if only one exists, and
     * null if neither exists or permission is denied. It queries the system service directly, not
     * the weak cache.
     */
    public static Location getLastKnowGpsNetLocation(Context ctx)
    {

        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

        try {
            Location tmpGpsloc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location tmpNetloc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (tmpGpsloc != null && tmpNetloc != null)
            {
                if (tmpGpsloc.getTime() >= tmpNetloc.getTime())
                    return tmpGpsloc;
                else
                    return tmpNetloc;
            }

            if (tmpGpsloc != null)
                return tmpGpsloc;
            if (tmpNetloc != null)
                return tmpNetloc;

            return null;
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Only NMEA changes behaviour in this class; SYSTEM and BLUETOOTH both leave system GPS
     * updates as the only source.
     */
    public enum GpsSource{
        SYSTEM,
        NMEA,
        BLUETOOTH
    }

    public static boolean isGpsAvailable()
    {
        return hasGpsSignal;
    }

    /**
     * Each sentence is parsed on its own. A Location goes through onLocationChanged only once
     * NmeaParser reports a fix.
     */
    @Override
    public void onNmeaReceived(long timestamp, String nmea){
        if(mGpsSource!=GpsSource.NMEA){
            return;
        }
        Location nmeaLocation= NmeaParser.parsingNMEAData(timestamp,new String[]{nmea},NMEA_PROVIDER);
        if(NmeaParser.hasFixed()){
            DebugLog.logD(false, "NmearParser", "Nmea:"+nmeaLocation.toString());
            onLocationChanged(nmeaLocation);
        }
    }
}
