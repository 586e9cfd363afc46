/*
 * Turns the current map-match result and GPS fix into a TMC dot record: five comma-separated hex
 * fields plus the fix time in seconds. Matched positions come from map coordinates converted to
 * WGS84, unmatched ones straight from the GPS fix.
 */
package com.tortafen.navi;

import android.graphics.Point;
import android.location.Location;

import com.tortafen.engine.struct.MAP_MATCH_RESULT_INFO;
import com.tortafen.model.KwPosition;
import com.tortafen.navi.jni.EvvovoApi;
import com.tortafen.navi.model.TMCInfo;

import java.util.Formatter;

public class TmcUploadThreadHelper {
	static final long EPOCH_TIME_FROM_20150101_000000 = 1420070400L; // EPOCH TIME FROM GMT +0 from 2015/1/1 00:00:00
	static final long EPOCH_TIME_GMT_8 = 28800L; // EPOCH TIME for GMT +8

	static String TAG = TmcUploadThreadHelper.class.getSimpleName();

	public static TMCInfo getDataToDotTmcInfo(MAP_MATCH_RESULT_INFO curNaviInfo, Location curGpsInfo) {
		if (curNaviInfo == null || curGpsInfo == null)
			return null;

		TMCInfo theDotInfo = new TMCInfo();

		theDotInfo.strTMCInfo = getTmcInfoString(curNaviInfo, curGpsInfo);
		theDotInfo.epochTime = getEpochTimeFormatByGpsTime(curGpsInfo.getTime());

		return theDotInfo;
	}

	public static String getTmcInfoString(MAP_MATCH_RESULT_INFO curNaviInfo, Location curGpsInfo){
		int lat = 0;
		int lon = 0;
		int speed = 0;
		int angle = 0;
		int kwt_roadId = 0;

		boolean is_match = curNaviInfo.is_match == 1;

		// Unmatched fixes use GPS speed converted from m/s to km/h by the shared factor, bearing
		// truncated to whole degrees and road id 0.
		if (is_match) {
			KwPosition kwPos = EvvovoApi.PROJ_MaptoWGS84((int) curNaviInfo.x, (int) curNaviInfo.y); 
			TmcLatLon tmcLatLon = new TmcLatLon(kwPos.getLat(), kwPos.getLon());
			
			lat = tmcLatLon.getLat();
			lon = tmcLatLon.getLon();
			speed = curNaviInfo.speed;
			angle = curNaviInfo.angle;
			kwt_roadId = curNaviInfo.kwt_roadId; // FOR TMC SPEED KEY
			
		} else {
			KwPosition kwPos = new KwPosition(curGpsInfo.getLatitude(), curGpsInfo.getLongitude());
			TmcLatLon tmcLatLon = new TmcLatLon(kwPos.getLat(), kwPos.getLon());
			
			lat = tmcLatLon.getLat();
			lon = tmcLatLon.getLon();
			speed = (int) (curGpsInfo.getSpeed() * UploadTMCThread.CONVERT_METER_PER_SEC_TO_KM_PER_HOUR);
			angle = (int) curGpsInfo.getBearing();
			kwt_roadId = 0; // SEND 0
			
		}

		StringBuilder sb = new StringBuilder();
		Formatter fm = new Formatter(sb);
		Object row_str;
		// Each int is written as unpadded uppercase hex: 25.026383° scaled by TmcLatLon gives
		// 25026383, written 17DDF4F; a negative value appears in two's complement, e.g. -1 as
		// FFFFFFFF.
		String str_format = "%X,%X,%X,%X,%X";
		row_str = fm.format(str_format, lat, lon, speed, angle, kwt_roadId);

		return row_str.toString();
	}

	public static int getEpochTimeFormatByGpsTime(long timeMillis) {
		int epochTime;
		// Integer division drops milliseconds: 1420070400123 ms becomes 1420070400 s.
		epochTime = (int) (timeMillis / 1000);

		return epochTime;
	}

	static class TmcLatLon extends Point{

		public TmcLatLon(double lat, double lon) {
			// Degrees times 10^6, truncated toward zero into the Point fields, so x holds latitude
			// and y longitude.
			x = (int) (lat * 1000000);
			y = (int) (lon * 1000000);
		}

		public int getLat(){
			return x;
		}

		public int getLon(){
			return y;
		}
	}
	
}
