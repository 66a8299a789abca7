/*
 * Sends feedback text with the sender's email, qq and phone through the "feedback" method. The
 * caller picks doPost or doGet from BaseTrans and reads the server reply as a String.
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class AddFeedTrans extends BaseTrans<String> {
	private String content;
	private String email;
	private String qq;
	private String tel;
	public AddFeedTrans(String content,String email,String qq,String tel) {
		mMethod = "feedback";
		mUrl = "https://api.service.example/appapi/index.php";
		this.content=content;
		this.email=email;
		this.qq=qq;
		this.tel=tel;
	}
	@Override
	protected Map<String, Object> createUrlParams() {
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("content", content);
		map.put("qq", qq);
		map.put("email", email);
		// The tel field is sent under the key "phone".
		map.put("phone", tel);
		return map;
	}

}
