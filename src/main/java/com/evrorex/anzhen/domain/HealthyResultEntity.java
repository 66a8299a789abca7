package com.evrorex.anzhen.domain;

import java.io.Serializable;

/**
 * @Description 健康评估数据实体类
 */
public class HealthyResultEntity implements Serializable {

    public String uId;
    public String pId;
    public String name;// 病人姓名
    public String date;     // 体检时间
    public String sex;      // 性别
    public String age;      // 年龄
    public String height;   // 身高
    public String weight;   // 体重
    public String normal;	// 是否全部正常
    public String heartAge;	// 生理年龄
    public String bmi;	    // 根据身高体重计算的 BMI 指数	
    public String danger;	// 危险因素个数	
    public String warn;     // 体检指标警告
    public String pressure; // 收缩压	
    public String bloodHigh;	    // 收缩压高
    public String bloodLow;	        // 收缩压低
    public String chol;	// 总胆固醇
    public String smoke;	// 是否吸烟	
    public String dm;	// 是否患糖尿病	
    public String bmi_risk;	 // bmi超危
    public String chol_risk;	 // 总胆固醇超危
    public String normal_risk;	 // 血压超危
    public String danger_risk; // 危险因素超危	
    public String summary_wl; // bmi摘要信息	
    public String summary_bp; // 血压摘要信息	
    public String summary_dm; // 是否患糖尿病摘要信息	
    public String summary_smoke; // 是否吸烟摘要信息
    public String text;	// 评估内容(需要为 json 格式)

}
