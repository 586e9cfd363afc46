/*
 * Checked exception that carries no fields or constructors of its own.
 */
package com.tortafen.autoking.common.exception;

public class WeatherErrorException extends Exception {

}
