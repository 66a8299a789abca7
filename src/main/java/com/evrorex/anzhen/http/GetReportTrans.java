/*
 * Builds a "report" request to the test endpoint from nine profile strings taken by the
 * constructor. createUrlParams returns them in a new map, each under a key equal to its field
 * name, with no conversion of the values.
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class GetReportTrans extends BaseTrans<String> {
	private String age;
	private String sex;
	private String height;
	private String weight;
	private String high;
	private String low;
	private String chol;
	private String smoke;
	private String dm;
	public GetReportTrans(String age,String sex,String height,String weight,String high,String low,String chol,String smoke,String dm) {
		this.mMethod = "report";
		this.mUrl = "https://clinic-service.example/appapi/test.php";
		this.age = age;
		this.sex=sex;
		this.height = height;
		this.weight = weight;
		this.high = high;
		this.low = low;
		this.chol=chol;
		this.smoke=smoke;
		this.dm=dm;
		
	}

	@Override
	protected Map<String, Object> createUrlParams() {
		// Values stay strings here, so any numeric format is whatever the caller passed in; a null
		// argument is put as a null value.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("age", age);
		params.put("sex", sex);
		params.put("height", height);
		params.put("weight", weight);
		params.put("high", high);
		params.put("low", low);
		params.put("chol", chol);
		params.put("smoke", smoke);
		params.put("dm", dm);
		return params;
	}
	
}
