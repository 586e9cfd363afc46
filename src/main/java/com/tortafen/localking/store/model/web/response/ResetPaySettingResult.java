package com.tortafen.localking.store.model.web.response;

import com.tortafen.localking.store.model.web.BaseWebResult;

/**
 * Reply of ResetPaySetting; code 1: the payment setting was cleared.
 */
public class ResetPaySettingResult extends BaseWebResult {

	/**
	 * No output_data is read here; the code alone tells whether clearing worked.
	 */
	public ResetPaySettingResult(String jsonString) {
		super(jsonString);
	}
}
