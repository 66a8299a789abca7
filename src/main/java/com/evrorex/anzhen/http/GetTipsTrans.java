/*
 * Builds a "tips" request to the test endpoint whose single parameter, "type", is the string
 * passed to the constructor, put into a new map on each call.
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class GetTipsTrans extends BaseTrans<String> {
	private String type;
	public GetTipsTrans(String type) {
		this.mMethod = "tips";
		this.mUrl = "https://clinic-service.example/appapi/test.php";
		this.type = type;
	}

	@Override
	protected Map<String, Object> createUrlParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		return params;
	}
	
}
