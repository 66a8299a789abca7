/*
 * Builds a "notice" request to the test endpoint with one "step" parameter holding the
 * constructor's argument unchanged, returned in a new map on each createUrlParams call.
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class GetNoticeTrans extends BaseTrans<String> {
	private String step;
	public GetNoticeTrans(String step) {
		this.mMethod = "notice";
		this.mUrl = "https://clinic-service.example/appapi/test.php";
		this.step = step;
	}

	@Override
	protected Map<String, Object> createUrlParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("step", step);
		return params;
	}
	
}
