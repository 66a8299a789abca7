/*
 * Fetches the "protocol" text and adds no parameters of its own.
 */
package com.evrorex.anzhen.http;

public class GetAgreementTrans extends BaseTrans<String> {
	public GetAgreementTrans() {
		mMethod = "protocol";
		mUrl = "https://api.service.example/appapi/test.php";
	}

}
