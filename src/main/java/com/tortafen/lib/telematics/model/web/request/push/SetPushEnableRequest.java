/*
 * Adds nothing to EmptyWebRequest; this request is identified only by its type.
 */
package com.tortafen.lib.telematics.model.web.request.push;

import com.tortafen.lib.telematics.model.web.request.EmptyWebRequest;

public class SetPushEnableRequest extends EmptyWebRequest {
}
