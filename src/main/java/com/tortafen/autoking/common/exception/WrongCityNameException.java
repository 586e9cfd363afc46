/*
 * Checked exception with no extra data beyond a fixed serial version id.
 */
package com.tortafen.autoking.common.exception;

public class WrongCityNameException extends Exception {

	private static final long serialVersionUID = 99L;

}
