package com.ralnoro.aml.content;

/**
 * One value of a risk classifier list of values: code and description.
 */
public class ClassifierLovContent {

	/**
	 * Both values are stored as given, with no check for null or for duplicate codes.
	 */
	private String code;
	private String desc;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

}
