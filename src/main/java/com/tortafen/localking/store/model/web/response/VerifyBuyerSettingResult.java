package com.tortafen.localking.store.model.web.response;

import com.tortafen.localking.store.model.web.BaseWebResult;

/**
 * Reply of VerifyBuyerSetting; code 1: the buyer and invoice settings were saved.
 */
public class VerifyBuyerSettingResult extends BaseWebResult {

	/**
	 * No output_data is read here; the code alone tells whether saving worked.
	 */
	public VerifyBuyerSettingResult(String jsonString) {
		super(jsonString);
	}
}
