/*
 * Builds a paged "user_manage" request to the index endpoint, sending the given user id as
 * "userid" and the page string under the short key "p", in a fresh map.
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class GetUsersTrans extends BaseTrans<String> {
	private String userId;
	private String page;
	public GetUsersTrans(String userId,String page) {
		this.mMethod = "user_manage";
		this.mUrl = "https://clinic-service.example/appapi/index.php";
		this.userId = userId;
		this.page = page;
	}

	@Override
	protected Map<String, Object> createUrlParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userId);
		params.put("p", page);
		return params;
	}
	
}
