/*
 * Builds a "register" request to the index endpoint with the same method name and keys as
 * RegistTrans plus "connectid" and "from". The constructor stores ten strings and createUrlParams
 * copies them into a new map under fixed keys.
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class ImproveTrans extends BaseTrans<String> {
	private String type;
	private String email;
	private String name;
	private String password;
	private String passwordconfirm;
	private String sex;
	private String birthday;
	private String linkurl;
	private String connectid;
	private String from;
	/**
	 * Several parameter names differ from the keys they end up under: pwd goes to "password",
	 * pwdConfirm to "passwordconfirm", date to "birthday" and cId to "connectid".
	 */
	public ImproveTrans(String type, String email, String name,
			String pwd, String pwdConfirm, String sex,String date,String linkurl,String cId,String from) {
		this.mMethod = "register";
		this.mUrl = "https://clinic-service.example/appapi/index.php";
		this.type = type;
		this.email = email;
		this.name = name;
		this.password = pwd;
		this.passwordconfirm = pwdConfirm;
		this.sex = sex;
		this.birthday = date;
		this.linkurl=linkurl;
		this.connectid=cId;
		this.from=from;
	}

	@Override
	protected Map<String, Object> createUrlParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("email", email);
		params.put("name", name);
		params.put("password", password);
		params.put("passwordconfirm", passwordconfirm);
		params.put("sex", sex);
		params.put("birthday", birthday);
		params.put("linkurl", linkurl);
		params.put("connectid", connectid);
		params.put("from", from);
		return params;
	}
	
}
