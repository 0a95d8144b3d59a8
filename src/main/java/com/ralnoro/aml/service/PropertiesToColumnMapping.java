package com.ralnoro.aml.service;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Property names are stored upper-cased as map keys, so every lookup by property name ignores
 * case.
 */
public class PropertiesToColumnMapping implements Cloneable {
	/** 
	 * A map from an object's property name to the ColumnProperties object for its column. 
	 * The object's property name is the hash map key and is stored in upper case so that
	 * case insensitive lookups can be performed easily on it.
	 */
	private HashMap<String, ColumnProperties> propertyToColumnMappingHashMap;

	/**
	 * Constructs a new instance of PropertiesToColumnMapping.
	 */
	public PropertiesToColumnMapping() {
		super();
		propertyToColumnMappingHashMap = new HashMap<String, ColumnProperties>();
	}
	
	/**
	 * Maps the specified property to the specified column name.
	 * 
	 * @param propertyName  The specific property to be mapped to the column name.
	 * @param columnName  The column to be mapped to the specific property.
	 */
	public void mapPropertyToColumnName(String propertyName, String columnName) {
		
		// A new entry is created even when columnName is null, and a null columnName leaves any
		// existing column name unchanged.
		ColumnProperties columnProperties = getColumnPropertiesAndCreateIfNecessary(propertyName);
		if (columnName != null) {
			columnProperties.setColumnName(columnName);
		}
	}
	
	/**
	 * Convenience method to look up the column name that maps to the specified property.
	 * 
	 * @param propertyName Name of the property that maps to a column
	 * 
	 * @return Name of the column that is mapped to the property or null if the property is
	 *  not mapped to a column or does not exist
	 */
	public String getColumnNameForProperty(String propertyName) {
		
		String columnName = null;
		
		ColumnProperties columnProperties = getColumnProperties(propertyName);
		
		if (columnProperties != null) {
			columnName = columnProperties.getColumnName();
		}
		
		return columnName;
	}

	/**
	 * Convenience method to look up the prefixed column name that maps to the specified property.
	 * 
	 * @param propertyName Name of the property that maps to a column
	 * 
	 * @return Name of the prefixed column that is mapped to the property or null if the
	 *  property is not mapped to a column or does not exist
	 */
	public String getPrefixedColumnNameForProperty(String propertyName) {
		String columnName = getColumnNameForProperty(propertyName);
		
		// Both a null and an empty column name give null here, never an empty string.
		if (StringUtils.isNotEmpty(columnName)) {
			
			ColumnProperties columnProperties = getColumnProperties(propertyName);
			if (StringUtils.isNotEmpty(columnProperties.getColumnPrefix())) {
				// The prefix is trimmed and joined with a dot, so prefix "t " and column NAME give
				// "t.NAME".
				columnName = columnProperties.getColumnPrefix().trim() + '.' + columnName; 
			}
		} else {
			columnName = null;
		}

		return columnName;
	}
	
	/**
	 * Returns whether or not null values for the property with the specified name
	 * should be treated as the value 0.  If the property does not exist, this
	 * method returns the value false.
	 * 
	 * @param propertyName  The name of the property.
	 * 
	 * @return Whether or not null values for the property with the specified name
	 *         should be treated as the value 0.
	 */
	public boolean isTreatNullAsZero(String propertyName) {
		boolean treatNullAsZero = false;
		
		ColumnProperties columnProperties = getColumnProperties(propertyName);
		if (columnProperties != null) {
			treatNullAsZero = columnProperties.isTreatNullAsZero();
		}
		
		return treatNullAsZero;
	}
	
	/**
	 * Returns whether or not a mapping to the specified column exists
	 * 
	 * @param   name name of the column to search for in the mapping
	 * @return  true if column mapping found for a property, false otherwise
	 */
	public boolean columnExistsByName(String name) {
		if (name != null) {
			// This scans every mapping and compares column names ignoring case, although they are
			// stored as given.
			for (ColumnProperties columnProps : propertyToColumnMappingHashMap.values()) {
				String colName = columnProps.getColumnName();
				if (name.equalsIgnoreCase(colName)) {
					return true;
				}
			}
		}	
		
		return false;
	}	
	
	/**
	 * Maps the specified property name to the specified column name(s).
	 * 
	 * @param propertyName  The name of the property.
	 * @param columns  The names of the columns, joined with ", ".
	 */
	public void addPropertiesToColumnMapping(String propertyName, String... columns) {
		if (propertyName != null && columns != null) {
			
			String columnStr = "";
			for (String column : columns) {
				
				// A separator is added only once the joined text is non-blank. For example,
				// columns "A" and "B" give "A, B", and "" then "B" gives "B".
				if (StringUtils.isNotBlank(columnStr)) {
					columnStr += ", ";
				}
				
				columnStr += column;
			}
			
			ColumnProperties columnProperties = getColumnPropertiesAndCreateIfNecessary(propertyName);
			// This replaces any column name already mapped to the property.
			columnProperties.setColumnName(columnStr);
		}
	}
	
	public ColumnProperties getColumnProperties(String propertyName) {
		ColumnProperties columnProperties = null;

		// A null property name returns null without touching the map.
		if (propertyName != null) {
			// Since property names are case insensitive, let's always store and look them up
			// using only upper case so that we are sure the lookups are case insensitive.
			columnProperties = propertyToColumnMappingHashMap.get(propertyName.toUpperCase());
		}

		return columnProperties;
	}

	/**
	 * Returns the ColumnProperties for the specified property, creating and storing a new
	 * one if none exists yet. Returns null if the property name is null.
	 * @return The ColumnProperties object for the property
	 */
	private ColumnProperties getColumnPropertiesAndCreateIfNecessary(String propertyName) {
		ColumnProperties columnProperties = null;

		if (propertyName != null) {
			columnProperties = getColumnProperties(propertyName);
			if (columnProperties == null) {
				columnProperties = new ColumnProperties();

				// Storage goes through the upper-casing setter, so later lookups in any case find
				// this same object.
				setColumnProperties(propertyName, columnProperties);
			}
		}

		return columnProperties;
	}
	
	protected void setColumnProperties(String propertyName, ColumnProperties columnProperties) {
		// The property name must not be null, and it is upper-cased to match getColumnProperties.
		propertyToColumnMappingHashMap.put(propertyName.toUpperCase(), columnProperties);
	}
	
	/**
	 * Allows derived classes to override this method to specify an appropriate instance to be
	 * returned when performing a clone operation on this object.
	 * @return newly created instance
	 */
	protected PropertiesToColumnMapping createCloneInstance(){
		return new PropertiesToColumnMapping();
	}

	/**
	 * @see	java.lang.Object#clone()
	 */
	@Override
	public PropertiesToColumnMapping clone() {

		// This is a read-only view of the live map, not a copy.
		Map<String, ColumnProperties> propertyToColumnMappingHashMapCopy = Collections.unmodifiableMap(this.propertyToColumnMappingHashMap);
		// Subclasses override createCloneInstance so the clone keeps their type.
		PropertiesToColumnMapping newMapping = createCloneInstance();
		
		for (String propertyName : propertyToColumnMappingHashMapCopy.keySet()) {
			// Each ColumnProperties is cloned rather than shared, and keys that are already
			// upper-case stay the same.
			ColumnProperties columnProperties = getColumnProperties(propertyName).clone();
			newMapping.setColumnProperties(propertyName, columnProperties);
		}

		return newMapping;
	}
	
	/**
	 * Provides a means for subclasses to override the value used for a
	 * column (by name).
	 * 
	 * @param columnName name of the column
	 * @param valueForExpression the value otherwise used for the column
	 * @return the override value; null by default
	 */
	public Object getValueOverride(String columnName, Object valueForExpression) {
		// for subclasses to override in case special values need to be set in place
		return null;
	}	
}
