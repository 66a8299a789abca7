/*
 * Deletes a user entry through "user_del": the constructor's pId is sent as "userid" and uId as
 * "id".
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class DeleteUserTrans extends BaseTrans<String> {
	private String pId;
	private String uId;

	public DeleteUserTrans(String pId,String uId) {
		mMethod = "user_del";
		mUrl = "https://api.service.example/appapi/index.php";
		this.pId=pId;
		this.uId=uId;
	}
	@Override
	protected Map<String, Object> createUrlParams() {
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("userid", pId);
		map.put("id", uId);
		return map;
	}

}
