/*
 * Asks the server to change an account password through "repassword", sending the current
 * password, the new one and its confirmation together. This class does not compare the two new
 * values itself.
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class ChangePswTrans extends BaseTrans<String> {
	private String pId;
	private String psw;
	private String newPsw;
	private String confirmNew;

	public ChangePswTrans(String pId,String psw,String newPsw,String confirmNew) {
		mMethod = "repassword";
		mUrl = "https://api.service.example/appapi/index.php";
		this.pId=pId;
		this.psw=psw;
		this.newPsw=newPsw;
		this.confirmNew=confirmNew;
	}
	@Override
	protected Map<String, Object> createUrlParams() {
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("userid", pId);
		map.put("password", psw);
		map.put("newpassword", newPsw);
		map.put("newpasswordconfirm", confirmNew);
		return map;
	}

}
