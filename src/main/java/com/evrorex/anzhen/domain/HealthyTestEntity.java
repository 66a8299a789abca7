package com.evrorex.anzhen.domain;

import java.io.Serializable;

public class HealthyTestEntity implements Serializable {

    public String name;
    public String sex;              // 性别，1.男，2.女
    public String age;              // 年龄

    public String height;           // 身高（m）
    public String weight;           // 体重（kg）
    public String bmi;              // bmi指标
    public String isSuger;          // 是否患有糖尿病   1.是，2.否
    public String isSmoking;        // 是否抽烟   1.是，2.否
    public String bloodHigh;        // 是否合并高血压   1.是，2.否
    public String bloodLow;	        // 高血压收缩压
    public String dan;        	    // 是否合并血脂异常   1.是，2.否

}
