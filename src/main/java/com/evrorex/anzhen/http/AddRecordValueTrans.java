/*
 * Adds one record value through "ehr_data_add", with two values, a unit, an ismore flag and a
 * time. Every argument is passed on unchanged as a String.
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class AddRecordValueTrans extends BaseTrans<String> {
	private String pId;
	private String eId;
	private String value;
	private String value2;
	private String unit;
	private String ismore;
	private String time;

	public AddRecordValueTrans(String pId,String eId,String value,String value2,String unit,String ismore,String time) {
		mMethod = "ehr_data_add";
		mUrl = "https://api.service.example/appapi/test.php";
		this.pId=pId;
		this.eId=eId;
		this.value=value;
		this.value2=value2;
		this.unit=unit;
		this.ismore=ismore;
		this.time=time;
	}
	@Override
	protected Map<String, Object> createUrlParams() {
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("userid", pId);
		map.put("eid", eId);
		map.put("value", value);
		map.put("value2", value2);
		map.put("unit", unit);
		map.put("ismore", ismore);
		// The time field is sent as "inputtime". A null field makes doGet report an error, since
		// the query builder calls toString on each value.
		map.put("inputtime", time);
		return map;
	}

}
