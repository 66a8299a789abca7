/*
 * Checks for an app update through "version", sending the given version string as "v".
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class CheckUpdateTrans extends BaseTrans<String> {
	private String version;
	private String flag;
	public CheckUpdateTrans(String version) {
		mMethod = "version";
		mUrl = "https://api.service.example/appapi/index.php";
		this.version=version;
		// The flag is fixed at "1" for every instance.
		flag="1";
	}
	@Override
	protected Map<String, Object> createUrlParams() {
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("v", version);
		map.put("flag", flag);
		return map;
	}

}
