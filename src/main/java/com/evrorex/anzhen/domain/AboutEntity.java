/*
 * Public title and content pair with no behavior.
 */
package com.evrorex.anzhen.domain;

public class AboutEntity {

	public String title;
	public String content;

}
