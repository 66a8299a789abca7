package com.evrorex.anzhen.http;

public class GetAgreementTrans extends BaseTrans<String> {
	public GetAgreementTrans() {
		mMethod = "protocol";
		mUrl = "http://api.service.example/appapi/test.php";
	}

}
