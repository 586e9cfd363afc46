/*
 * Carries no fields of its own beyond EmptyWebRequest and differs only by class type.
 */
package com.tortafen.lib.telematics.model.web.request.search;

import com.tortafen.lib.telematics.model.web.request.EmptyWebRequest;

public class PoiSearchRequest extends EmptyWebRequest {
}
