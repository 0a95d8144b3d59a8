package com.ralnoro.aml.content;

import com.ralnoro.aml.service.util.MessageResourcesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * Java bean to hold the metadata for a table.
 * 
 */
public class TableMetadata implements Cloneable {
	/** The table name. */
	String name;
	
	/** The SQL expression for the table. */
	String sqlExpression;
	
	/** The list of SQL expression fragments for the table. */
	List<String> sqlExpressionFragments;
	
	/** The search level for the table. */
	String searchLevel;
	
	/** The table description. */
	String description;
	
	/** The map to hold the internationalized table description. */
	Map<Locale, String> descriptions = new HashMap<Locale, String>();
	
	/** The list of table columns. */
	List<ColumnMetadata> columns;

	/**
	 * Returns the table name.
	 * 
	 * @return The table name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the table name.
	 * 
	 * @param name
	 *            The table name.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Returns the internationalized table description for the specified locale.
	 * 
	 * @param locale
	 *            The locale for which to look up the description.
	 * @return The table description.
	 */
	public String getDescription(Locale locale) {
		//If no locale was specified then get the default locale
		if (locale == null) {
			locale = Locale.getDefault();
		}
		//Check if we already saved the metadata for the locale
		String localizedDescription = this.descriptions.get(locale);
		// A null entry means nothing is cached yet; a null is never stored unless both the bundle
		// lookup and this.description are null, in which case the lookup is repeated on each call.
		if (localizedDescription == null) {
			//First metadata request for this locale
			//Read the locale-specific metadata using the UiMetadataResources bundle
			localizedDescription = MessageResourcesUtil.getUiMetadataResources().getMessage(locale, this.name+".txt");
			//If there was no locale-specific metadata found
			if (localizedDescription == null) {
				//Use the default table description
				localizedDescription = this.description;
			}
			//Save the metadata found for this locale to avoid loading it again for future requests
			this.descriptions.put(locale, localizedDescription);
		}
		return localizedDescription;
	}

	/**
	 * Sets the table description
	 * 
	 * @param description
	 *            The table description.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the SQL expression for the table.
	 * 
	 * @return The SQL expression for the table.
	 */
	public String getSqlExpression() {
		return sqlExpression;
	}

	/**
	 * Sets the SQL expression for the table.
	 * 
	 * @param sqlExpression
	 *            The SQL expression for the table.
	 */
	public void setSqlExpression(String sqlExpression) {
		this.sqlExpression = sqlExpression;
	}

	/**
	 * Returns the list of SQL expression fragments for the table.
	 * 
	 * @return The list of SQL expression fragments for the table.
	 */
	public List<String> getSqlExpressionFragments() {
		// Created on first read so callers can add fragments straight to the returned list; a null
		// field then means no fragments have been read or added yet.
		if (sqlExpressionFragments == null) {
			sqlExpressionFragments = new ArrayList<String>();
		}
		return sqlExpressionFragments;
	}
	
	/**
	 * Determines whether the table has any SQL expression fragments.
	 * 
	 * @return True if the table has SQL expression fragments; False otherwise.
	 */
	public boolean hasSqlExpressionFragments() {
		// Reads the field directly, not through the getter, so it is false for null or empty and
		// never creates a list.
		return CollectionUtils.isNotEmpty(sqlExpressionFragments);
	}

	/**
	 * Returns the search level for the table.
	 * 
	 * @return The search level for the table.
	 */
	public String getSearchLevel() {
		return searchLevel;
	}

	/**
	 * Sets the search level for the table.
	 * 
	 * @param searchLevel
	 *            The search level for the table.
	 */
	public void setSearchLevel(String searchLevel) {
		this.searchLevel = searchLevel;
	}

	/**
	 * Returns the list of table columns.
	 * 
	 * @return The list of table columns.
	 */
	public List<ColumnMetadata> getColumns() {
		// Created on first read so callers can add columns to the returned list; clone reads it
		// through here as well.
		if (columns == null) {
			columns = new ArrayList<ColumnMetadata>();
		}
		return columns;
	}
	
	/**
	 * Creates a copy of the table metadata with cloned columns.
	 * 
	 * @return The cloned table metadata.
	 */
	@Override
	public Object clone() {
		// The copy gets its own column list and cloned columns, while sqlExpressionFragments and
		// descriptions remain shared with the original, so changes to them show in both.
		try {
			//Create a shallow copy of the table
			TableMetadata clone = (TableMetadata) super.clone();
			//Create a new list of columns (empty)
			clone.columns = new ArrayList<ColumnMetadata>(getColumns().size());
			//Add cloned columns to the cloned table
			for (ColumnMetadata column : columns) {
				clone.columns.add((ColumnMetadata) column.clone());
			}
			return clone;
		} catch (CloneNotSupportedException cnse) {
			// Returns null instead of throwing; callers get a null table if Object.clone refuses
			// to copy.
			return null;
		} 
	}

}
