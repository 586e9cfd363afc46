/*
 * Mutable record of road IDs, speed and times; webTmcSpeed starts at -1, the rest at zero.
 */
package com.tortafen.navi.model;

public class TMCSpeedInfo {
	
	public static final int DEFAULT_WEB_TMC_SPEED = -1;
	
	public int ElapseTime;
	public int RoadID;
	public int NextRoadID;
	public int Speed;
	public int webTmcSpeed = DEFAULT_WEB_TMC_SPEED;
	public long GPSTime;
}
