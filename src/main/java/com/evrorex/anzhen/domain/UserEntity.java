/*
 * Serializable user holder; pId and uId start empty rather than null, and the static userName is
 * shared by all instances and not serialized.
 */
package com.evrorex.anzhen.domain;

import java.io.Serializable;

public class UserEntity implements Serializable {
	
	public String pId = "";
	public String uId = "";
	
	// 如果是朋友，此字段为 朋友的姓名；如果是亲人，此字段表示 亲人的称呼。
	public String name;
	public String birthday;
	public String sex;
	public boolean present;		// 体检用户的选择状态
	public String linkurl;
	public static String userName;	// 当前登陆人的用户名
	
}
