/*
 * Exposes only the base reply's code and message, because output_data is not read.
 */
package com.tortafen.localking.store.model.web.response;

import com.tortafen.localking.store.model.web.BaseWebResult;

/**
 * Reply of CheckBillPayable.
 */
public class CheckBillPayableResult extends BaseWebResult {

	public CheckBillPayableResult(String jsonString) {
		super(jsonString);
	}
}
