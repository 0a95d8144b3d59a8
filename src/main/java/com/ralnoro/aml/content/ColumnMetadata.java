package com.ralnoro.aml.content;

import com.ralnoro.aml.service.util.MessageResourcesUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Column metadata for a search.
 */
public class ColumnMetadata implements Cloneable {
	/**
	 * Fields are package-private, so other classes in this package can reach them without the
	 * accessors.
	 */
	String name, sqlExpression, formatCode, formatModifier, groupName;
	int groupPosition, position;
	String displayLevel, searchLevel;
	int sortedByPosition;
	String joinColumn, joinTable, joinTableColumn, description;
	/**
	 * Caches looked-up descriptions per locale. A shallow clone shares this map with the original,
	 * so a lookup made through one copy is seen by the other.
	 */
	Map<Locale,String> descriptions = new HashMap<>();
	Map<Locale,String> groupDescriptions = new HashMap<>();
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * A SQL expression identifying the column.
	 * @return Returns a SQL expression
	 */
	public String getSqlExpression() {
		return sqlExpression;
	}
	
	public void setSqlExpression(String sqlExpression) {
		this.sqlExpression = sqlExpression;
	}
	/**
	 * A null locale falls back to the JVM default. The first result for each locale is cached,
	 * including the fallback to the plain description, so later calls to setDescription do not
	 * change a locale that has already been cached.
	 */
	public String getDescription(Locale locale) {
		if( locale == null )
			locale = Locale.getDefault();

		String localizedDescription = descriptions.get(locale);
		if(localizedDescription==null) {
			// Special object accessing the UI resources
			localizedDescription =
				MessageResourcesUtil.getUiMetadataResources(locale).getString(name+".txt");
			// Uses the plain description only when the resource lookup gives null.
			if(localizedDescription==null)
				localizedDescription=description;
			descriptions.put(locale,localizedDescription);
		}
		return localizedDescription;
	}
	/**
	 * Sets the descriptive label used when no localized one is found.
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * The format code to apply
	 * @return Returns a string
	 */
	public String getFormatCode() {
		return formatCode;
	}
	public void setFormatCode(String formatCode) {
		this.formatCode = formatCode;
	}
	/**
	 * The format modifier
	 * @return Returns a string
	 */
	public String getFormatModifier() {
		return formatModifier;
	}
	public void setFormatModifier(String formatModifier) {
		this.formatModifier = formatModifier;
	}
	/**
	 * The report group columns are collected in.
	 * @return Returns a string
	 */
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * The display name for the report group columns are collected in.
	 * @return Returns a string
	 */
	public String getGroupDescription(Locale locale) {

		String groupDescription = groupDescriptions.get(locale);
		if(groupDescription==null) {
			// Special object accessing the UI resources
			groupDescription =
				MessageResourcesUtil.getUiMetadataResources(locale).getString(groupName+".txt");
			groupDescriptions.put(locale,groupDescription);
		}
		return groupDescription;
	}
	/**
	 * The position within the group
	 * @return Returns an integer
	 */
	public int getGroupPosition() {
		return groupPosition;
	}
	public void setGroupPosition(int groupOrder) {
		this.groupPosition = groupOrder;
	}
	/**
	 * The column position within the search
	 * @return Returns an integer
	 */
	public int getPosition() {
		return position;
	}
	public void setPosition(int displayOrder) {
		this.position = displayOrder;
	}
	/**
	 * The indicator for the display level
	 * @return Returns a string
	 */
	public String getDisplayLevel() {
		return displayLevel;
	}
	public void setDisplayLevel(String displayLevel) {
		this.displayLevel = displayLevel;
	}
	/**
	 * The indicator for the search level
	 * @return Returns a string
	 */
	public String getSearchLevel() {
		return searchLevel;
	}
	public void setSearchLevel(String searchLevel) {
		this.searchLevel = searchLevel;
	}
	/**
	 * The relative position of the column to be sorted by
	 * @return Returns an integer
	 */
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
    /**
     * Shallow copy: both description caches are shared with the original. Returns null only if
     * cloning is refused, which the Cloneable declaration prevents.
     */
    @Override
    public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return null;
    }
}
