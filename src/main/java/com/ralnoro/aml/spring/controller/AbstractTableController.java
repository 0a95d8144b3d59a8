package com.ralnoro.aml.spring.controller;

import com.ralnoro.aml.util.RequestContextHolder;
import com.ralnoro.fsd.integration.jaxb.TABLE;

import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Flattens a bean, a list of beans or a nested bean graph into a TABLE. Nested property names are
 * joined in camel case, and list elements become rows numbered from 1.
 */
public abstract class AbstractTableController
{

	/**
	 * Takes the request from RequestContextHolder for callers that have none of their own; the
	 * request supplies the "prefix" parameter.
	 */
	public TABLE generate(Object object)
	{
		return this.generate(object, RequestContextHolder.getRequestContext()
				.getServletRequest());
	}

	public TABLE generate(Object rootObject, ServletRequest request)
	{

		TABLE table = new TABLE();
		// use the prefix parameter of the request if there is one.
		if (request != null)
		{
			// An empty prefix counts as absent and leaves the table prefix unset.
			String prefix = request.getParameter("prefix");
			// Check if the prefix is null or not.
			if (prefix != null && !prefix.equals(""))
			{
				table.setPrefix(prefix);
			}
		}

		try
		{
			// check if the parent object is an instance of ArrayList or not
			if ((rootObject instanceof ArrayList<?>)
					|| (rootObject instanceof List<?>))
			{
				// A root list has no name, so element properties keep their bare names, for
				// example "amount" on row 1.
				populateList((List<?>) rootObject, table);
			}
			else
			{
				populate(rootObject, table);
			}
		}
		catch (Exception e)
		{
			// Every failure, including reflection errors from describe, is wrapped so callers need
			// not declare checked exceptions.
			throw new IllegalStateException("Unable to populate the table", e);
		}
		// sort the list using the natural order of its entries.
		Collections.sort(table.getUIDATA(), new Comparator<TABLE.UIDATA>()
		{
			@Override
			public int compare(com.ralnoro.fsd.integration.jaxb.TABLE.UIDATA o1,
					com.ralnoro.fsd.integration.jaxb.TABLE.UIDATA o2)
			{
				// Entries are ordered by UIDATA's own compareTo, so the output does not follow the
				// iteration order of the described maps.
				return o1.compareTo(o2);
			}
		});
		return table;
	}

	private void populate(Object rootObject, TABLE table) throws Exception
	{
		// describe the object
		Map<String, Object> objectMap = PropertyUtils.describe(rootObject);
		// start populating the table.
		populate(objectMap, table);
	}

	@SuppressWarnings("rawtypes")
	private void populateList(List rootObject, TABLE table) throws Exception
	{
		// populate with an empty name for the parent of any list.
		// This is just because we need numbered generated index for each list.
		populateList(table, "", rootObject);
	}

	private void populate(Map<String, Object> children, TABLE table)
			throws Exception
	{
		// Loop over them and add them to the table.
		for (String childName : children.keySet())
		{
			// describe also reports getClass() under the key "class"; that Class value is skipped
			// below.
			Object child = children.get(childName);
			if (child instanceof String)
			{
				table.addString(childName, (String) child);
			}
			else if (child instanceof Date)
			{
				// convert SQL dates and timestamps to a plain java.util.Date.
				if (child instanceof java.sql.Date
						|| child instanceof java.sql.Timestamp)
				{
					// The copy keeps milliseconds only, so the finer nanoseconds of a Timestamp
					// are dropped.
					Calendar calendar = GregorianCalendar.getInstance();
					calendar.setTime((Date) child);
					table.addDateTime(childName, calendar.getTime());
				}
				else
				{
					table.addDateTime(childName, (Date) child);
				}
			}
			else if (child instanceof Number)
			{
				table.addNumber(childName, (Number) child);
			}
			else if (child instanceof java.util.List
					|| child instanceof java.util.ArrayList)
			{
				// The property name becomes the list name, so element field "date" of list "items"
				// is stored as "itemsDate" on each row.
				populateList(table, childName, (List<?>) child);
			}
			else if (child instanceof Class<?>)
			{
				// Don't include class name of the object
				continue;
			}
			else if (child != null)
			{
				// describe first and then recurse.
				Map<String, Object> objectMap = PropertyUtils.describe(child);
				// Nested bean properties get the child name as a prefix and no row number.
				populate(objectMap, table, childName);
			}
			else
			{
				// consider this as an empty string.
				table.addString(childName, "");
			}
		}
	}

	/**
	 * Each element is described as a bean, so only its properties reach the table; a null element
	 * makes describe throw.
	 */
	private void populateList(TABLE table, String listName, List<?> list)
			throws Exception
	{
		for (int i = 0; i < list.size(); i++)
		{
			Object listElement = list.get(i);
			Map<String, Object> objectMap = PropertyUtils.describe(listElement);
			populate(objectMap, table, listName, BigInteger.valueOf(i + 1));
		}
	}

	private void populate(Map<String, Object> children, TABLE table,
			String parentName) throws Exception
	{
		// Loop over them and add them to the table.
		for (String childName : children.keySet())
		{
			Object child = children.get(childName);
			String qualifiedChildName = getQualifiedName(parentName, childName);
			if (child instanceof String)
			{
				table.addString(qualifiedChildName, (String) child);
			}
			else if (child instanceof Date)
			{
				// convert SQL dates and timestamps to a plain java.util.Date.
				if (child instanceof java.sql.Date
						|| child instanceof java.sql.Timestamp)
				{
					Calendar calendar = GregorianCalendar.getInstance();
					calendar.setTime((Date) child);
					table.addDateTime(qualifiedChildName, calendar.getTime());
				}
				else
				{
					table.addDateTime(qualifiedChildName, (Date) child);
				}
			}
			else if (child instanceof Number)
			{
				table.addNumber(qualifiedChildName, (Number) child);
			}
			else if (child instanceof List)
			{
				populateList(table, qualifiedChildName, (List<?>) child);
			}
			else if (child instanceof Class<?>)
			{
				// Don't include class name of the object
				continue;
			}
			else if (child != null)
			{
				// describe first and then recurse.
				Map<String, Object> objectMap = PropertyUtils.describe(child);
				populate(objectMap, table, qualifiedChildName);
			}
			else
			{
				// consider this as an empty string.
				table.addString(qualifiedChildName, "");
			}
		}
	}

	/**
	 * Within a row, only String, Date and Number values are stored; null, list and nested bean
	 * properties add nothing.
	 */
	private void populate(Map<String, Object> children, TABLE table,
			String parentName, BigInteger row)
	{
		// Loop over them and add them to the table.
		for (String childName : children.keySet())
		{
			Object child = children.get(childName);
			String qualifiedChildName = getQualifiedName(parentName, childName);
			if (child instanceof String)
			{
				table.addStringRow(qualifiedChildName, (String) child, row);
			}
			else if (child instanceof Date)
			{
				// convert SQL dates and timestamps to a plain java.util.Date.
				if (child instanceof java.sql.Date
						|| child instanceof java.sql.Timestamp)
				{
					Calendar calendar = GregorianCalendar.getInstance();
					calendar.setTime((Date) child);
					table.addDateTimeRow(qualifiedChildName, calendar.getTime(),
							row);
				}
				else
				{
					table.addDateTimeRow(qualifiedChildName, (Date) child, row);
				}
			}
			else if (child instanceof Number)
			{
				table.addNumberRow(qualifiedChildName, (Number) child, row);
			}
			else if (child instanceof Class<?>)
			{
				// Don't include class name of the object. Do nothing here.
			}
		}
	}

	/**
	 * Joins the parent and child names in camel case; without a parent the
	 * child name is used as it is.
	 */
	private String getQualifiedName(String parentName, String childName)
	{
		if (StringUtils.isEmpty(parentName))
		{
			return childName;
		}

		// For example, parent "account" and child "number" give "accountNumber".
		return parentName + StringUtils.capitalize(childName);
	}
}
