/*
 * Adds nothing to EmptyWebRequest, so this request is told apart only by its own type.
 */
package com.tortafen.lib.telematics.model.web.request.market;

import com.tortafen.lib.telematics.model.web.request.EmptyWebRequest;

public class PreCalculatePriceRequest extends EmptyWebRequest {
}
