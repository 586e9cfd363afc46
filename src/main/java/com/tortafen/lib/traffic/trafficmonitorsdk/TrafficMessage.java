/*
 * Integer codes that identify traffic messages; each constant has its own value, so a receiver can
 * switch on them.
 */
package com.tortafen.lib.traffic.trafficmonitorsdk;

public class TrafficMessage {
	
	public static final int HANDLER_THREAD_UPDATE = 0;
	public static final int HANDLER_WRITE_TO_DB_IMMEDIATELY = 0x1;
	public static final int HANDLER_RESET_DB = 3;
	public static final int HANDLER_RESTORE_DB = 4;
	public static final int HANDLER_GET_EACH_APP_INFOS = 5;
	public static final int HANDLER_CLAER_AND_INSERT_WHILTE_FETCH_DONE = 6; 

}
