/*
 * Builds a "forget_pwd" request to the index endpoint whose sole parameter is the email given to
 * the constructor, put under the key "email" in a fresh map.
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class ResetPswTrans extends BaseTrans<String> {
	private String email;
	public ResetPswTrans(String email) {
		this.mMethod = "forget_pwd";
		this.mUrl = "https://clinic-service.example/appapi/index.php";
		this.email = email;
	}

	@Override
	protected Map<String, Object> createUrlParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("email", email);
		
		return params;
	}
	
}
