/* Stand-in for the platform's servlet tag beans (HTML) (not served by any registry). */
package com.ralnoro.servlet.tbeans.form.html;

/**
 * An HTML form: where and how it is sent.
 */
public class Form implements java.io.Serializable {

	private String action;
	private String method = "post";

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getMethod() {
		return method;
	}
}
