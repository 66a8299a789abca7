/*
 * Edits a user entry through "user_edit", sending the entry's name, sex and birthday together with
 * the account id.
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class AlterUserTrans extends BaseTrans<String> {
	private String userId;
	private String id;
	private String name;
	private String sex;
	private String birthday;

	public AlterUserTrans(String pId,String id,String name,String sex,String birthday) {
		mMethod = "user_edit";
		mUrl = "https://api.service.example/appapi/index.php";
		// The constructor's pId is stored in userId and sent as "userid"; name is sent as
		// "username".
		this.userId=pId;
		this.id=id;
		this.name=name;
		this.sex=sex;
		this.birthday=birthday;
	}
	@Override
	protected Map<String, Object> createUrlParams() {
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("userid", userId);
		map.put("id", id);
		map.put("username", name);
		map.put("sex", sex);
		map.put("birthday", birthday);
		return map;
	}

}
