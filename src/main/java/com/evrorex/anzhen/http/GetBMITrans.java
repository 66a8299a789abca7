/*
 * Asks the server for a BMI result from the height and weight strings, sent unchanged under the
 * same keys. No arithmetic is done on the client side.
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class GetBMITrans extends BaseTrans<String> {
	private String height;
	private String weight;
	public GetBMITrans(String height,String weight) {
		mMethod = "bmi";
		mUrl = "https://api.service.example/appapi/test.php";
		this.height=height;
		this.weight=weight;
	}
	@Override
	protected Map<String, Object> createUrlParams() {
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("height", height);
		map.put("weight", weight);
		return map;
	}

}
