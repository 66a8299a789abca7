/*
 * Adds a record category through "ehr_add", sending three ids as userid, uid and catid. BaseTrans
 * supplies the transport and the listener callbacks, and returns the raw reply String.
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class AddRecordCategoryTrans extends BaseTrans<String> {
	private String pId;
	private String uId;
	private String categoryId;

	public AddRecordCategoryTrans(String pId,String uId,String categoryId) {
		mMethod = "ehr_add";
		mUrl = "https://api.service.example/appapi/test.php";
		this.pId=pId;
		this.uId=uId;
		this.categoryId=categoryId;
	}
	@Override
	protected Map<String, Object> createUrlParams() {
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("userid", pId);
		map.put("uid", uId);
		map.put("catid", categoryId);
		return map;
	}

}
