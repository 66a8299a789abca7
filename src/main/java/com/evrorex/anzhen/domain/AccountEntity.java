/*
 * Fields AccountDao writes to and reads from the account table.
 */
package com.evrorex.anzhen.domain;

public class AccountEntity {
	
	public String pId;
	public String name;
	public String password;
	public String type;		// 身份，1.朋友、2.家人、3.病人
	
}
