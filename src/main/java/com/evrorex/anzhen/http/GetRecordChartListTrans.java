/*
 * Builds an "ehr_data_line" request to the test endpoint from seven strings stored by the
 * constructor. createUrlParams copies them one-to-one into a new map, with the parent id sent
 * under "userid" and the rest under their own names.
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class GetRecordChartListTrans extends BaseTrans<String> {
	private String pId;
	private String eid;
	private String type;
	private String day;
	private String week;
	private String month;
	private String year;
	public GetRecordChartListTrans(String parentId,String eid,String type,String day,String week,String month,String year) {
		this.mMethod = "ehr_data_line";
		this.mUrl = "https://clinic-service.example/appapi/test.php";
		this.pId = parentId;
		this.eid=eid;
		this.type=type;
		this.day=day;
		this.week=week;
		this.month=month;
		this.year=year;
	}

	@Override
	protected Map<String, Object> createUrlParams() {
		// Every key is always put, so a null argument reaches the map as a null value rather than
		// being left out.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", pId);
		params.put("eid", eid);
		params.put("type", type);
		params.put("day", day);
		params.put("week", week);
		params.put("month", month);
		params.put("year", year);
		return params;
	}
	
}
