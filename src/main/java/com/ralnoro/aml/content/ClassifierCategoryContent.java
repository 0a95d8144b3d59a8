/*
 * Bundles a category's key, name, description, user id and ListContent entries in one mutable bean
 * without logic.
 */
package com.ralnoro.aml.content;

import java.util.ArrayList;

/**
 * A risk classifier category with its classifiers.
 */
public class ClassifierCategoryContent {

	/**
	 * key is a primitive long, so an unset category reads as 0 rather than null.
	 */
	private long key;
	private String name;
	private String description;
	private String userId;
	/**
	 * The getter hands back this same ArrayList, so a caller that adds to it changes the
	 * category's contents.
	 */
	private ArrayList<ListContent> categoryLists;

	public long getKey() {
		return key;
	}

	public void setKey(long key) {
		this.key = key;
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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public ArrayList<ListContent> getCategoryLists() {
		return categoryLists;
	}

	public void setCategoryLists(ArrayList<ListContent> categoryLists) {
		this.categoryLists = categoryLists;
	}

}
