/*
 * Builds an "open_login" request to the index endpoint; the constructor's uid is sent under the
 * key "connectid", not "uid", together with the "from" value in a new map.
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class LoginByOtherTrans extends BaseTrans<String> {
	private String uid;
	private String from;
	public LoginByOtherTrans(String uid,String from) {
		this.mMethod = "open_login";
		this.mUrl = "https://clinic-service.example/appapi/index.php";
		this.uid = uid;
		this.from = from;
	}

	@Override
	protected Map<String, Object> createUrlParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectid", uid);
		params.put("from", from);
		return params;
	}
	
}
