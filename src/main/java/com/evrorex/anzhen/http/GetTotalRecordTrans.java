/*
 * Builds an "ehr_list" request to the test endpoint; the constructor's parent id is sent as
 * "userid" and its second argument as "uid", both in a new map per call.
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class GetTotalRecordTrans extends BaseTrans<String> {
	private String pId;
	private String uId;
	public GetTotalRecordTrans(String parentId,String id) {
		this.mMethod = "ehr_list";
		this.mUrl = "https://clinic-service.example/appapi/test.php";
		this.pId = parentId;
		this.uId = id;
		
	}

	@Override
	protected Map<String, Object> createUrlParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", pId);
		params.put("uid", uId);
		return params;
	}
	
}
