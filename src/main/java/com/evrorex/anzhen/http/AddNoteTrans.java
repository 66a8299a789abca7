/*
 * Saves a note for a user through the "mynote_edit" method, sending the id as "userid" and the
 * text as "note". The reply comes back as a String through BaseTrans.
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class AddNoteTrans extends BaseTrans<String> {
	private String pId;
	private String note;

	public AddNoteTrans(String pId,String note) {
		mMethod = "mynote_edit";
		mUrl = "https://api.service.example/appapi/index.php";
		this.pId=pId;
		this.note=note;
	}
	@Override
	protected Map<String, Object> createUrlParams() {
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("userid", pId);
		map.put("note", note);
		return map;
	}

}
