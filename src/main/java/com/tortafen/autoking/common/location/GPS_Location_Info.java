/*
 * Keeps process-wide static location state that is fed by location and GPS status callbacks.
 * onLocationChanged filters each fix and shifts nowpos into prepos, and it adds trip distance
 * between two consecutive accepted GPS-provider fixes. The shared counter countdown_fix is reset
 * to 2 or 3 by the status and provider callbacks, and that many following GPS fixes are then
 * discarded. Non-GPS fixes that arrive within 15 seconds of the last GPS fix time are ignored.
 */
package com.tortafen.autoking.common.location;

import android.location.Location;
import android.os.Bundle;

public class GPS_Location_Info {

	 /**
	  * Starting at load time means non-GPS fixes are also ignored during the first 15 seconds
	  * after the class loads.
	  */
	 private static long  m_LastGPS_UTCtime      = System.currentTimeMillis();
	 public  static double tripDistanceKm         = 0;
	 /**
	  * Time of the latest GPS fix that was used for distance and reported a positive speed.
	  */
	 public  static long    m_GPSMoveingAtMSec    = 0;
	 private static boolean FirstFix  = false;
	 public static boolean DetectCameraFlag=false;

	 //宣告變數
	 private static int countdown_fix = 3;//GPS定位小於3次 忽略所有gps訊號
	 public static class Position
	 {

		public String pvd ;
		public double lat ;
		public double lon ;
		public double alt ;
		/**
		 * Speed in km/h, converted from the m/s that Location reports; for example, 10 m/s becomes
		 * 36.
		 */
		public double spd=0 ;
		public double cou = Double.NaN;  //< 角度, 沒有角度狀態為 Double.NaN
		public long   t ;
		}

	 public static Position nowpos =  new Position() ;
	 public static Position prepos =  new Position() ;

		/**
		 * The sentinel value makes the first real status always count as a change.
		 */
		private static int m_GPS_status=-999;

	 /**
	  * Only prepos is seeded here. The bearing is copied even when the Location has none, and the
	  * next accepted fix replaces prepos with the old nowpos.
	  */
	 public static void setLastKnowedGps(Location locLast)
	 {
			 prepos.lat = locLast.getLatitude();
			 prepos.lat = locLast.getLatitude();
			 prepos.lon = locLast.getLongitude();
			 prepos.alt = locLast.getAltitude();
			 prepos.spd = locLast.getSpeed() * 3.6;
			 prepos.cou = locLast.getBearing();
			 prepos.pvd = locLast.getProvider();
			 prepos.t = locLast.getTime();
	 }

	public static void onGpsStatusChanged(int event)
	{
		if(event == android.location.GpsStatus.GPS_EVENT_FIRST_FIX)//一開始GPS定位
		{
			countdown_fix = 2;
		}

		if(event == android.location.GpsStatus.GPS_EVENT_STARTED)//gps服務啟動開著 但尚未定位
		{			
			countdown_fix = 3;			
		}
		

	}
	

	 public static void onLocationChanged(Location location)
	 {				
		 Position newpos = new Position();
		 newpos.pvd = location.getProvider();
		 newpos.lat = location.getLatitude();
		 newpos.lon = location.getLongitude();
		 newpos.alt = location.getAltitude();		 
		 newpos.spd = location.getSpeed() * 3.6;

		 newpos.cou=nowpos.cou; //無角度設為前次角度
		 newpos.t =  location.getTime();

		 if(location.hasBearing()){
			 newpos.cou = location.getBearing() ;
		 }
		 boolean is_gps_fix = false;
		 if(newpos.pvd.equals(android.location.LocationManager.GPS_PROVIDER))
		 {
			 is_gps_fix = true;
			 m_LastGPS_UTCtime = newpos.t ;
		 }
		 else{ //非全球衛星定位的部分
			 long t_Now =newpos.t;
			 // The difference is in milliseconds. For example, a GPS fix at 1,000,000 and a
			 // network fix at 1,010,000 give 10,000, so the network fix is dropped.
			 long t_diffSec = t_Now - m_LastGPS_UTCtime;
			 if( t_diffSec < 15*1000L )
			 {
				 return;//非全球衛星定位 15*1000L 內收到定位值都不理會
			 }
		 }
		
		 // Only GPS fixes count down, so m_LastGPS_UTCtime has already moved for a fix that is
		 // discarded here. After a reset to 3, the fourth GPS fix is the first one that can be
		 // used.
		 if(countdown_fix>0 && is_gps_fix)
		 {
			 //ignore gps position value if counting to 0			
			 countdown_fix--;
			 return;	 
		 }
		 
		 
				
		 // Fixes whose reported accuracy is worse than 50 m are dropped after the countdown step,
		 // so they still use up a countdown slot.
		 if(location.getAccuracy()>50.0){
			 return;
		 }

		 Position oldnowpos = nowpos;
		 prepos = oldnowpos;	 
		 nowpos = newpos;

		 // On the first accepted fix the old nowpos is still the empty initial Position, so the
		 // method returns here without adding distance or setting DetectCameraFlag.
		 if(!FirstFix)
		 {
			 FirstFix = true;
			 if(oldnowpos.pvd==null)return;	//return and --> tri distance are bad
		 }

		 if(is_gps_fix)
		 {
			 // Distance is added only when both the previous and the current accepted fixes came
			 // from GPS.
			 if(prepos.pvd!=null)
			 if(prepos.pvd.equals(android.location.LocationManager.GPS_PROVIDER))
			 {
				 double distanceKM = get_distanceKMFromGPS(nowpos.lat,nowpos.lon,prepos.lat,prepos.lon);
				 // acos of an argument that rounding pushes just past 1 (for nearly identical
				 // points) gives NaN, which is counted as 0 here.
				 if(Double.isNaN(distanceKM))
					distanceKM = 0;
				 // Any jump over 100 km between two fixes is counted as 0 km.
				 if(distanceKM>100)//超過跳百公里,也許有問題..
					 distanceKM = 0;
				 tripDistanceKm +=distanceKM ;
				 if(newpos.spd>0.0)
				 {
					 //記錄從上次有停止到往詴才紀錄動態
					 m_GPSMoveingAtMSec =  newpos.t ;//移動了就紀錄
				 }
			 
			 }
			
		 }

		
		 {
			 // Set after every accepted fix except the first.
			 DetectCameraFlag = true;
		 }
	 }//...Changed
	 //---------

	 public static void onStatusChanged(String provider, int status, Bundle extras)
	 {
		 // Only GPS status counts, and a status equal to the last one recorded is ignored.
		 if(!provider.equals(android.location.LocationManager.GPS_PROVIDER))
			 return;

		 if(m_GPS_status == status)
			 return;
		 m_GPS_status=status;

		 // AVAILABLE discards the next 2 GPS fixes; any other status discards 3.
		 if(status==android.location.LocationProvider.AVAILABLE){
			countdown_fix = 2;
		 }
		 else{
			countdown_fix =3;
		}

	 }

	 public static void onProviderEnabled(String provider)
	 {
		 // Enabling GPS resets the counter so the first 3 GPS fixes are dropped.
		 if(!provider.equals(android.location.LocationManager.GPS_PROVIDER))
			 return;

		countdown_fix=3;//尚未收到訊號
	}

	 public static void onProviderDisabled(String provider)
	 {
		 // Disabling GPS also resets the counter to 3, ready for the next time the provider comes
		 // back.
		 if(!provider.equals(android.location.LocationManager.GPS_PROVIDER))
			 return;

		countdown_fix=3;
	 }

	 //球面餘弦公式, 地球半徑 6378.137 公里
	 public static double get_distanceKMFromGPS(
		 double lat1,
		 double lng1,
		 double lat2,
		 double lng2)
	 {
		double radLat1 = Math.PI * lat1/180.0;
		double radLat2 = Math.PI * lat2/180.0;
		
		double b = Math.PI * lng1/180.0 - Math.PI * lng2/180.0;
		
		// This is the central angle in radians. For example, (0,0) to (0,1) gives b = 0.017453 and
		// c2 = 0.017453, so s is about 111.32 km.
		double c2 = Math.acos(Math.sin(radLat1)*Math.sin(radLat2)+
				Math.cos(radLat1)*Math.cos(radLat2)*Math.cos(b));
		
		double s = c2 * 6378.137;
		
		return s;
	}


}
