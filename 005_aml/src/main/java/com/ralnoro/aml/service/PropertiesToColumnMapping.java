package com.ralnoro.aml.service;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

/**
 * This class will store a mapping of property names to column names and helps to abstract the two concepts.
 *
 * Note: Property names are stored as upper case keys, so lookups by property name are case insensitive.
 *
 * The columnName can be comprised of a dynamic function (Example: NVL(VALUE, 0)) as well as the database column name.
 *
 */
public class PropertiesToColumnMapping
{
	/**
	 * Keys are upper-cased property names. Values are shared, not copied, by clone.
	 */
	private HashMap <String, ColumnProperties> propertyToColumnMappingHashMap = new HashMap <String, ColumnProperties> ();

	/*
	 * a null columnName leaves the current column name of the property unchanged
	 */
	public void mapPropertyToColumnName ( String propertyName, String columnName )
	{

		ColumnProperties columnProperties = getColumnPropertiesAndCreateIfNecessary ( propertyName );

		if ( columnName != null )
			columnProperties.setColumnName ( columnName );

	}

	/**
	 * 
	 * @param propertyName
	 * @return  name of the db column for the property
	 */
	public String getColumnNameForProperty ( String propertyName )
	{
		ColumnProperties columnProperties = getColumnProperties ( propertyName );

		if ( columnProperties != null )
		{
			return columnProperties.getColumnName ();
		}

		return null;
	}


	public String getPrefixedColumnNameForProperty(String propertyName)
	{
		String columnName;

		columnName = getColumnNameForProperty ( propertyName );

		if (StringUtils.isNotEmpty(columnName))
		{
			ColumnProperties columnProperties = getColumnProperties(propertyName);
			if (StringUtils.isNotEmpty(columnProperties.getColumnPrefix()))
			{
				// For example, prefix " t " and column "AMT" give "t.AMT".
				columnName = columnProperties.getColumnPrefix().trim() + '.' + columnName;
			}
		}
		else
		{
			// Turns an empty column name into null.
			columnName = null;
		}

		return columnName;
	}

	public boolean isTreatNullAsZero(String propertyName)
	{
		ColumnProperties columnProperties;
		boolean treatNullAsZero;

		treatNullAsZero = false;
		columnProperties = getColumnProperties(propertyName);

		if (columnProperties != null)
		{
			treatNullAsZero = columnProperties.isTreatNullAsZero();
		}

		return treatNullAsZero;
	}

	/**
	 * 
	 * @param name [*required]
	 * @return true if a column with the given name exists in this mapping, false if not
	 */
	public boolean columnExistsByName(String name) {
		
		if (name != null) {
			for (ColumnProperties columnProps : this.propertyToColumnMappingHashMap.values()) {
				final String columnName = columnProps.getColumnName();
				// The comparison ignores case and scans every mapping.
				if (name.equalsIgnoreCase(columnName)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Joins the columns as "A, B, C". A blank leading column leaves no separator before the next
	 * one. Any existing column name is overwritten.
	 */
	public void addPropertiesToColumnMapping ( String propertyName, String... columns )
	{
		if ( propertyName != null && columns != null )
		{
			String columnStr = "";

			for ( String column : columns )
			{
				if ( StringUtils.isNotBlank ( columnStr ) )
				{
					columnStr = columnStr + ", ";
				}

				columnStr = columnStr + column;
			}

			ColumnProperties columnProperties = getColumnPropertiesAndCreateIfNecessary ( propertyName );
			columnProperties.setColumnName ( columnStr );
		}
	}

	/**
	 * 
	 * @param propertyName
	 * @return null if not found, otherwise the ColumnProperties of the property
	 */
	public ColumnProperties getColumnProperties(String propertyName)
	{
		ColumnProperties columnProperties = null;

		if ( propertyName != null )
		{
			columnProperties = propertyToColumnMappingHashMap.get(propertyName.toUpperCase());

		}

		return columnProperties;
	}

	/**
	 * Returns null only for a null propertyName. Otherwise a new entry is stored before it is
	 * returned.
	 */
	private ColumnProperties getColumnPropertiesAndCreateIfNecessary(String propertyName)
	{
		ColumnProperties columnProperties = null;

		if (propertyName != null)
		{
			columnProperties = getColumnProperties(propertyName);

			if (columnProperties == null)
			{
				columnProperties = new ColumnProperties();
				setColumnProperties(propertyName, columnProperties);
			}
		}

		return columnProperties;
	}

	protected void setColumnProperties ( String propertyName, ColumnProperties columnProperties )
	{
		propertyToColumnMappingHashMap.put ( propertyName.toUpperCase (), columnProperties );
	}

	/**
	 * Subclasses override this so that clone returns their own type.
	 */
	protected PropertiesToColumnMapping createCloneInstance ()
	{
		return new PropertiesToColumnMapping ();
	}

	@Override
	public PropertiesToColumnMapping clone ()
	{
		PropertiesToColumnMapping newMapping = createCloneInstance ();

		// The keys are already upper case. Upper-casing them again in the lookup leaves them
		// unchanged.
		for ( String propertyName : propertyToColumnMappingHashMap.keySet () )
		{
			ColumnProperties columnProperties = getColumnProperties ( propertyName );
			newMapping.setColumnProperties ( propertyName, columnProperties );
		}

		return newMapping;
	}

	public Object getValueOverride(String columnName, Object valueForExpression) {
		return null;
	}
}
