/*
 * Deletes one record value through "ehr_data_delete". The record is identified by the account id,
 * sent as "userid", and the value's id, sent as "id". The reply is the raw server String.
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class DeleteRecordValueTrans extends BaseTrans<String> {
	private String pId;
	private String id;

	public DeleteRecordValueTrans(String pId,String id) {
		mMethod = "ehr_data_delete";
		mUrl = "https://api.service.example/appapi/test.php";
		this.pId=pId;
		this.id=id;
	}
	@Override
	protected Map<String, Object> createUrlParams() {
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("userid", pId);
		map.put("id", id);
		return map;
	}

}
