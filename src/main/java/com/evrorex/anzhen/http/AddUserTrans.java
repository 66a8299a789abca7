/*
 * Request object for the "user_add" method. The constructor sets the inherited method name and URL
 * and stores six user fields, and createUrlParams returns those fields as the parameter map under
 * the server's key names.
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class AddUserTrans extends BaseTrans<String> {
	private String userId;
	private String email;
	private String name;
	private String sex;
	private String birthday;
	private String password;

	public AddUserTrans(String pId,String email,String name,String sex,String birthday,String password) {
		mMethod = "user_add";
		mUrl = "https://api.service.example/appapi/index.php";
		this.userId=pId;
		this.email=email;
		this.name=name;
		this.sex=sex;
		this.birthday=birthday;
		this.password=password;
	}
	@Override
	protected Map<String, Object> createUrlParams() {
		Map<String, Object> map=new HashMap<String, Object>();
		// The pId constructor argument is sent under the key "userid".
		map.put("userid", userId);
		map.put("email", email);
		map.put("username", name);
		map.put("sex", sex);
		map.put("birthday", birthday);
		map.put("password", password);
		return map;
	}

}
