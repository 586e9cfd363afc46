/*
 * Adds nothing to EmptyWebRequest; the class only gives the request its own type.
 */
package com.tortafen.lib.telematics.model.web.request.kmpt;

import com.tortafen.lib.telematics.model.web.request.EmptyWebRequest;

public class TmcRoadGetKmptRoad extends EmptyWebRequest {
}
