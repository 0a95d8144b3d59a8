/*
 * Describes one column: its name, SQL expression, format, grouping, positions, levels and join
 * details. The two description getters build the message key name + ".txt" or groupName + ".txt"
 * and fetch its text for a locale through MessageResourcesUtil. They cache each result per locale
 * in maps owned by this object, so repeat calls skip the lookup.
 */
package com.ralnoro.aml.content;

import com.ralnoro.aml.service.util.MessageResourcesUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ColumnMetadata implements Cloneable {
	String name;
	String sqlExpression;
	String formatCode;
	String formatModifier;
	String groupName;
	int groupPosition;
	int position;
	String displayLevel;
	String searchLevel;
	int sortedByPosition;
	String joinColumn;
	String joinTable;
	String joinTableColumn;
	String description;
	Map<Locale, String> descriptions = new HashMap<Locale, String>();
	Map<Locale, String> groupDescriptions = new HashMap<Locale, String>();
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSqlExpression() {
		return sqlExpression;
	}
	public void setSqlExpression(String sqlExpression) {
		this.sqlExpression = sqlExpression;
	}
	/**
	 * A null locale means the default locale. On a cache miss the resource text is used first, and
	 * the description field is only the fallback. That choice is then cached, so a later
	 * setDescription does not change a locale already cached. A null result is cached too, but
	 * because a null entry reads as a miss, the lookup repeats on the next call.
	 */
	public String getDescription(Locale locale) {
		if (locale == null)
			locale = Locale.getDefault();
		String localizedDescription = descriptions.get(locale);
		if (localizedDescription == null) {
			localizedDescription = MessageResourcesUtil.getUiMetadataResources().getMessage(locale, name + ".txt"); 
			if (localizedDescription == null)
				localizedDescription = description;
			descriptions.put(locale, localizedDescription);
		}
		return localizedDescription;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getFormatCode() {
		return formatCode;
	}
	public void setFormatCode(String formatCode) {
		this.formatCode = formatCode;
	}
	public String getFormatModifier() {
		return formatModifier;
	}
	public void setFormatModifier(String formatModifier) {
		this.formatModifier = formatModifier;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	/**
	 * Unlike getDescription, a null locale is passed on unchanged and there is no fallback field.
	 * Whatever the resource lookup returns is cached, and a null entry is looked up again next
	 * time.
	 */
	public String getGroupDescription(Locale locale) {
		String groupDescription = groupDescriptions.get(locale);
		if (groupDescription == null) {
			groupDescription = MessageResourcesUtil.getUiMetadataResources().getMessage(locale, groupName + ".txt"); 
			groupDescriptions.put(locale, groupDescription);
		}
		return groupDescription;
	}
	public int getGroupPosition() {
		return groupPosition;
	}
	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getDisplayLevel() {
		return displayLevel;
	}
	public void setDisplayLevel(String displayLevel) {
		this.displayLevel = displayLevel;
	}
	public String getSearchLevel() {
		return searchLevel;
	}
	public void setSearchLevel(String searchLevel) {
		this.searchLevel = searchLevel;
	}
	public int getSortedByPosition() {
		return sortedByPosition;
	}
	public void setSortedByPosition(int sortedByPosition) {
		this.sortedByPosition = sortedByPosition;
	}
	public String getJoinColumn() {
		return joinColumn;
	}
	public void setJoinColumn(String joinColumn) {
		this.joinColumn = joinColumn;
	}
	public String getJoinTable() {
		return joinTable;
	}
	public void setJoinTable(String joinTable) {
		this.joinTable = joinTable;
	}
	public String getJoinTableColumn() {
		return joinTableColumn;
	}
	public void setJoinTableColumn(String joinTableColumn) {
		this.joinTableColumn = joinTableColumn;
	}
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			//Will never happen
		}
		return null;
	}
}
