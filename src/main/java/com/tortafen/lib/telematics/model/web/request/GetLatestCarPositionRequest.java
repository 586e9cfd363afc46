/*
 * Adds no fields; the request body holds nothing but the pass code.
 */
package com.tortafen.lib.telematics.model.web.request;

public class GetLatestCarPositionRequest extends EmptyWebRequest {
}
