/*
 * Fetches one page of report history through "report_list" for an account and user id pair.
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class GetHistoryReportTrans extends BaseTrans<String> {
	private String pId;
	private String uId;
	private String page;

	public GetHistoryReportTrans(String pId,String uId,String page) {
		mMethod = "report_list";
		mUrl = "https://api.service.example/appapi/test.php";
		this.pId=pId;
		this.uId=uId;
		this.page=page;
	}
	@Override
	protected Map<String, Object> createUrlParams() {
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("userid", pId);
		map.put("uid", uId);
		// The page string is sent under the short key "p".
		map.put("p", page);
		return map;
	}
	

}
