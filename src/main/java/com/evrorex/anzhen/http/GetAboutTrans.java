/*
 * Fetches the "about" text and adds no parameters of its own.
 */
package com.evrorex.anzhen.http;

public class GetAboutTrans extends BaseTrans<String> {
	public GetAboutTrans() {
		mMethod = "about";
		mUrl = "https://api.service.example/appapi/test.php";
	}

}
