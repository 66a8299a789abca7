/*
 * Serializable holder for one selectable item; canSelect starts true, isSelect false, and ismore
 * "0".
 */
package com.evrorex.anzhen.domain;

import java.io.Serializable;

public class RecordEntity implements Serializable {

	public String id;		// 体检项id
	public String eId;
	public String name;
	public String unit;		// 体检项单位
	public String max;
	public String min;
	public boolean isSelect;
	public boolean canSelect = true;
	public String ismore = "0";		// ：1.脉压超标，2.腰围，3.科室，4.年龄
	
}
