/*
 * Holds one list entry: its key, the key of its list, a value, the value's description and a user
 * ID. Each accessor only stores or returns its field.
 */
package com.ralnoro.aml.content;

/**
 * Bean for one entry (value and description) of a List Manager list.
 */
public class ListItemContent {

	private long key;
	private long list_key;
	private String value;
	private String valuedesc;
	private String userId;

	/**
	 * Leaves both keys at zero and the strings null until they are set.
	 */
	public ListItemContent() {
	}

	public long getKey() {
		return key;
	}

	public void setKey(long key) {
		this.key = key;
	}

	public long getList_key() {
		return list_key;
	}

	public void setList_key(long list_key) {
		this.list_key = list_key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValuedesc() {
		return valuedesc;
	}

	public void setValuedesc(String valuedesc) {
		this.valuedesc = valuedesc;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
