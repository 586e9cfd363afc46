/*
 * Sends no fields of its own; the body carries only the pass code.
 */
package com.tortafen.lib.telematics.model.web.request;

public class CarBrandModelRequset extends EmptyWebRequest {
}
