/*
 * Public-field holder for one detail record; ismore starts as "0" rather than null.
 */
package com.evrorex.anzhen.domain;

public class RecordDetailsEntity {
	
	public String id;
	public String eId;
	public String pId;
	public String uId;
	public String date;
	public String max;
	public String min;
	public String name;
	public String value;
	public String value2;
	public String unit;
	public boolean isSelect;
	public String ismore = "0";		// ：1.脉压超标，2.腰围，3.科室，4.年龄
	
}
