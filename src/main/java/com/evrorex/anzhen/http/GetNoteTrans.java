/*
 * Builds a "mynote" request to the index endpoint whose only parameter, "userid", carries the
 * parent id passed to the constructor, in a new map per call.
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class GetNoteTrans extends BaseTrans<String> {
	private String pId;
	public GetNoteTrans(String parentId) {
		this.mMethod = "mynote";
		this.mUrl = "https://clinic-service.example/appapi/index.php";
		this.pId = parentId;
	}

	@Override
	protected Map<String, Object> createUrlParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", pId);
		return params;
	}
	
}
