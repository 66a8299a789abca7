/*
 * Builds a paged "ehr_data_list" request to the test endpoint, sending the parent id as "userid",
 * the second constructor argument as "eid" and the page string under the short key "p".
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class GetRecordListTrans extends BaseTrans<String> {
	private String pId;
	private String eId;
	private String page;
	public GetRecordListTrans(String parentId,String id,String page) {
		this.mMethod = "ehr_data_list";
		this.mUrl = "https://clinic-service.example/appapi/test.php";
		this.pId = parentId;
		this.eId = id;
		this.page = page;
	}

	@Override
	protected Map<String, Object> createUrlParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", pId);
		params.put("eid", eId);
		params.put("p", page);
		return params;
	}
	
}
