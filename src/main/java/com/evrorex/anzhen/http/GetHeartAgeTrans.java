/*
 * Requests a heart-age result through "get_heart_age" from seven caller-supplied strings. Each is
 * sent under a key equal to its field name, with no client-side checks or conversion.
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class GetHeartAgeTrans extends BaseTrans<String> {
	private String age;
	private String sex;
	private String bmi;
	private String sbp;
	private String tc;
	private String smoke;
	private String dm;

	public GetHeartAgeTrans(String age,String sex,String bmi,String sbp,String tc,String smoke,String dm) {
		mUrl = "https://api.service.example/appapi/test.php";
		mMethod = "get_heart_age";
		this.age=age;
		this.sex=sex;
		this.bmi=bmi;
		this.sbp=sbp;
		this.tc=tc;
		this.smoke=smoke;
		this.dm=dm;
		
	}

	@Override
	protected Map<String, Object> createUrlParams() {
		// GET builds its query by calling toString on each value, so all seven arguments must be
		// non-null for doGet.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("age", age);
		map.put("sex", sex);
		map.put("bmi", bmi);
		map.put("sbp", sbp);
		map.put("tc", tc);
		map.put("smoke", smoke);
		map.put("dm", dm);
		return map;
	}

}
