/*
 * Adds no fields to EmptyWebRequest and is told apart by its class type alone.
 */
package com.tortafen.lib.telematics.model.web.request.reserve;

import com.tortafen.lib.telematics.model.web.request.EmptyWebRequest;

public class ReservedDeleteRequest extends EmptyWebRequest {
}
