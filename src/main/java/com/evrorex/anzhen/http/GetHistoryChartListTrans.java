/*
 * Requests chart data through "report_line" for a user, a type and a week, month and year, all
 * passed on as strings.
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class GetHistoryChartListTrans extends BaseTrans<String> {
	private String pId;
	private String uid;
	private String type;
	private String week;
	private String month;
	private String year;

	public GetHistoryChartListTrans(String pId,String uid,String type,String week,String month,String year) {
		mMethod = "report_line";
		mUrl = "https://api.service.example/appapi/test.php";
		this.pId=pId;
		this.uid=uid;
		this.type=type;
		this.week=week;
		this.month=month;
		this.year=year;
	}
	@Override
	protected Map<String, Object> createUrlParams() {
		Map<String, Object> map=new HashMap<String, Object>();
		// The constructor's pId is sent as "userid" and uid as "uid"; the other four go out under
		// their own field names.
		map.put("userid", pId);
		map.put("uid", uid);
		map.put("type", type);
		map.put("week", week);
		map.put("month", month);
		map.put("year", year);
		return map;
	}

}
