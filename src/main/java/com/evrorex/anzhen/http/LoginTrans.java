/*
 * Request object for the "login" method: it keeps the email and password and returns them from
 * createUrlParams as the only two parameters.
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class LoginTrans extends BaseTrans<String> {
	private String email;
	private String password;
	public LoginTrans(String email, String password) {
		this.mMethod = "login";
		this.mUrl = "https://clinic-service.example/appapi/index.php";
		this.email = email;
		this.password = password;
	}

	@Override
	protected Map<String, Object> createUrlParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("email", email);
		params.put("password", password);
		return params;
	}
	
}
