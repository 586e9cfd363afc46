/*
 * Typed reply for this action; callers read output_code and output_msg alone.
 */
package com.tortafen.lib.telematics.model.web.reponse.push;

import com.tortafen.lib.telematics.model.web.reponse.EmptyWebResult;

public class SetPushEnableResult extends EmptyWebResult {

	public SetPushEnableResult(String jsonString) {
		super(jsonString);
	}
}
