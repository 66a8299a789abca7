/*
 * Builds an "ehr_category" request to the test endpoint; the parent id from the constructor is
 * sent as "userid", the only entry of a fresh map.
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class GetRecordCategoryTrans extends BaseTrans<String> {
	private String pId;
	public GetRecordCategoryTrans(String parentId) {
		this.mMethod = "ehr_category";
		this.mUrl = "https://clinic-service.example/appapi/test.php";
		this.pId = parentId;
	}

	@Override
	protected Map<String, Object> createUrlParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", pId);
		return params;
	}
	
}
