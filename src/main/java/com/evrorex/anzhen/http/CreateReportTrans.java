/*
 * Requests the "export_excel" method for one user id, sent as "userid". The reply text comes back
 * through BaseTrans.getResult.
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class CreateReportTrans extends BaseTrans<String> {
	private String userid;

	public CreateReportTrans(String userid) {
		mMethod = "export_excel";
		mUrl = "https://api.service.example/appapi/index.php";
		this.userid=userid;
	}
	@Override
	protected Map<String, Object> createUrlParams() {
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("userid", userid);
		return map;
	}

}
