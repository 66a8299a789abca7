package com.evrorex.anzhen.domain;

import java.io.Serializable;

public class AssessResultEntity implements Serializable {
	
	public String text;			// 文件名
	public String normal;		// 是否全部正常
	public String heartAge;		// 生理年龄
	public String danger;		// 危险等级
	public String warn;			// 体检指标警告
	public String height;		// 身高
	public String weight;		// 体重
	public String bmi;			// bmi
	public String bloodHigh;	// 高血压
	public String bloodLow;		// 低血压
	public String chol;			// 总胆固醇
	public String sex;			// 性别
	public String age;			// 年龄
	public String pressure;		// 血压水平 
	public String dm;			// 是否患有糖尿病
	public String smoke;		// 是否抽烟
	public String summary;			// 血压水平（用于左侧摘要某个医学指数后面的显示内容）
	public String probability;		// 10年冠心病危险（用于左侧摘要某个医学指数后面的显示内容）
	
	public int id;
	public String pId;
	public String uId;
	public String date;
	public String name;
	public String username;
	
	// 离线中的字段
	public String filePath;
	
}
