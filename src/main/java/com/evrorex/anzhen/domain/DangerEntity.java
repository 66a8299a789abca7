package com.evrorex.anzhen.domain;

import java.io.Serializable;

/**
 * @Description 危险因素体检数据实体类
 */
public class DangerEntity implements Serializable {
	
	public int bmi = 1;		// bmi
	public int press = 1;	// 血压
	public int chol = 1;	// 总胆固醇
	public int smoke = 1;	// 是否吸烟
	public int dm = 1;		// 糖尿病
	
}
