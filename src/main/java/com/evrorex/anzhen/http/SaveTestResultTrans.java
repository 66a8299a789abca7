/*
 * Builds a "report_save" request to the test endpoint carrying a profile and its computed results.
 * Unlike the other request classes here, the constructor only sets the method and endpoint, and
 * the twenty-two values arrive later through init, which must run before createUrlParams reads
 * them. createUrlParams then copies each field into a new map.
 */
package com.evrorex.anzhen.http;

import java.util.HashMap;
import java.util.Map;

public class SaveTestResultTrans extends BaseTrans<String> {
	private String pId;
	private String uId;
	private String name;
	private String age;
	private String sex;
	private String height;
	private String weight;
	private String high;
	private String low;
	private String bmi;
	private String chol;
	private String smoke;
	private String dm;
	private String danger;
	private String normal;
	private String heart;
	private String date;
	private String danger_risk;
	private String normal_risk;
	private String bmi_risk;
	private String bp_risk;
	private String chol_risk;

	
	/**
	 * Leaves every data field null until init is called.
	 */
	public SaveTestResultTrans() {
		this.mMethod = "report_save";
		this.mUrl = "https://clinic-service.example/appapi/test.php";
	}

	/**
	 * Arguments are stored positionally, so callers must keep this exact order; swapping two
	 * strings, such as high and low, goes unnoticed by the compiler.
	 */
	public void init(String parentId,String id,String name,String age,String sex,String height,String weight,String high,String low,String bmi,String chol
			,String smoke,String dm,String danger,String normal,String heart,String date,String danger_risk,String normal_risk,String bmi_risk,String bp_risk,String chol_risk){
		this.pId = parentId;
		this.uId = id;
		this.name = name;
		this.age=age;
		this.sex=sex;
		this.height=height;
		this.weight = weight;
		this.high = high;
		this.low = low;
		this.bmi = bmi;
		this.chol=chol;
		this.smoke=smoke;
		this.dm=dm;
		this.danger=danger;
		this.normal=normal;
		this.heart=heart;
		this.date=date;
		this.danger_risk=danger_risk;
		this.normal_risk=normal_risk;
		this.bmi_risk=bmi_risk;
		this.bp_risk=bp_risk;
		this.chol_risk=chol_risk;
	}
	
	@Override
	protected Map<String, Object> createUrlParams() {
		// If init was skipped every key is still put, each with a null value; name is sent as
		// "username", parentId as "userid" and id as "uid".
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", pId);
		params.put("uid", uId);
		params.put("username", name);
		params.put("age", age);
		params.put("sex", sex);
		params.put("height", height);
		params.put("weight", weight);
		params.put("high", high);
		params.put("low", low);
		params.put("bmi", bmi);
		params.put("chol", chol);
		params.put("smoke", smoke);
		params.put("dm", dm);
		params.put("danger", danger);
		params.put("normal", normal);
		params.put("heart", heart);
		params.put("date", date);
		params.put("danger_risk", danger_risk);
		params.put("normal_risk", normal_risk);
		params.put("bmi_risk", bmi_risk);
		params.put("bp_risk", bp_risk);
		params.put("chol_risk", chol_risk);
		return params;
	}
	
}
