package com.tortafen.autoking.widget;

/**
 * MCU mode constants; ACC_OFF and ACC_OFF_ALMOST differ only in the lowest bit.
 */
public class ItsMcuMode {
	public static final int MCU_MODE_NORMAL = 0x0000; //normal mode
	public static final int MCU_MODE_MESSAGE = 0x0001; //message mode
	public static final int MCU_MODE_GSENSOR = 0x0002;  //g-sensor mode
	public static final int MCU_MODE_ACC_OFF = 0x0010; //acc off mode
	public static final int MCU_MODE_ACC_OFF_ALMOST = 0x0011; //acc off mode ALMOST
}
