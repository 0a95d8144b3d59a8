/*
 * Holds one list's key, its category's key, name, description, validation type code and a user ID,
 * together with its entries as ListItemContent beans. Each accessor only stores or returns its
 * field; listItems is null until set.
 */
package com.ralnoro.aml.content;

import java.util.ArrayList;

/**
 * One risk classifier of a category.
 */
public class ListContent {
	/**
	 * Stored and returned by reference, so changes made through the returned list show up here.
	 */
	private ArrayList<ListItemContent> listItems;

	private long key;
	/**
	 * A zero value means the key was never set.
	 */
	private long category_key;
	private String name;
	private String description;
	private String validation_type_code;
	private String userId;

	public long getKey() {
		return key;
	}

	public void setKey(long key) {
		this.key = key;
	}

	public long getCategory_key() {
		return category_key;
	}

	public void setCategory_key(long category_key) {
		this.category_key = category_key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getValidation_type_code() {
		return validation_type_code;
	}

	public void setValidation_type_code(String validation_type_code) {
		this.validation_type_code = validation_type_code;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public ArrayList<ListItemContent> getListItems() {
		return listItems;
	}

	public void setListItems(ArrayList<ListItemContent> listItems) {
		this.listItems = listItems;
	}
}
