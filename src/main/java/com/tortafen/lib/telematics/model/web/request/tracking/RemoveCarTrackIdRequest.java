/*
 * Adds no fields to EmptyWebRequest and differs from it only by type.
 */
package com.tortafen.lib.telematics.model.web.request.tracking;

import com.tortafen.lib.telematics.model.web.request.EmptyWebRequest;

public class RemoveCarTrackIdRequest extends EmptyWebRequest {
}
