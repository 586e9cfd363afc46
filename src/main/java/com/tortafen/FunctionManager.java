package com.tortafen;

/**
 * Build-time feature switches.
 */
public class FunctionManager {
    /** Writes every NMEA sentence to the debug log file. */
    public static final boolean IS_NMEA_LOG_OPEN = false;
}
