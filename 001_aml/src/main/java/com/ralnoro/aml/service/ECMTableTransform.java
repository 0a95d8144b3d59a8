/*
 * Flattens a bean, a list, or a list of query results into a TABLE of named string, date-time and
 * number entries. Request parameters set the table prefix, decide whether link properties are
 * described, and decide whether null top-level properties are skipped. Beans become property maps
 * through describeObject and are walked recursively, with nested names built by getQualifiedName.
 * List elements go into numbered rows starting at 1, while plain properties are added without a
 * row. After population, the UIDATA list is sorted by its own compareTo, so the output order does
 * not depend on map iteration order.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.domain.QueryResult;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
@SuppressWarnings("unchecked")
public class ECMTableTransform extends AbstractAMLBeanWriter
{
	/**
	 * Used only to log population failures in generate and the null properties that get skipped.
	 */
	private final Logger _log = Logger.getLogger(ECMTableTransform.class);

	/**
	*  Generate a SAS Table XML for an object, using the current request's parameters.
	*/
	public TABLE generate(Object rootObject)
	{
		// The holder's request context is dereferenced without a null check, so this overload
		// needs a request context set up for the current call.
		return generate(rootObject, RequestContextHolder.getRequestContext().getServletRequest());
	}

	/**
	*  Generate a SAS Table XML for an object. The request may supply the "prefix", "includeLinks" and
	*  "ignoreUnsetProperties" parameters.
	*/
	public TABLE generate(Object rootObject, ServletRequest request)
	{
		TABLE table = new TABLE();
		
		boolean excludeProperties = true; // skip link properties by default
		boolean ignoreUnsetProperties = false;

		if (null != request)
		{
			String prefix = request.getParameter("prefix");
			if (null != prefix && !prefix.equals(""))
			{
				table.setPrefix(prefix);
			}

			String includeLinksParam = request.getParameter("includeLinks");
			// Links are included when the parameter is present and blank, as in "?includeLinks=",
			// or equals "true" ignoring case. A missing parameter, "false" or any other value
			// keeps them excluded.
			if (null != includeLinksParam && (StringUtils.isBlank(includeLinksParam) || "true".equalsIgnoreCase(includeLinksParam)))
			{
				excludeProperties = false;
			}

			String ignoreUnsetPropertiesParamVal = request.getParameter("ignoreUnsetProperties");
			// Only "true", ignoring case, enables skipping; any other value leaves nulls written
			// as empty strings.
			if (null != ignoreUnsetPropertiesParamVal  && ignoreUnsetPropertiesParamVal.equalsIgnoreCase("true"))
			{
				ignoreUnsetProperties = true;
			}
			
		}
		
		// a null root object yields an empty table rather than an exception
		if (rootObject != null)
		{
			try
			{
				// Lists take the row-based path, which never receives ignoreUnsetProperties. Null
				// values inside list rows are dropped anyway, because populateListItemInternal
				// adds nothing for them.
				if (rootObject instanceof ArrayList<?> || rootObject instanceof List<?>) 
				{
					populateList((List<Object>) rootObject, table, excludeProperties);
				} else 
				{
					populate(rootObject, table, excludeProperties, ignoreUnsetProperties);
				}
			} catch (Exception e)
			{
				// The exception is logged and not rethrown, so the caller still gets whatever was
				// added before the failure, sorted as usual.
				_log.error("Error pouplating rootObject", e);
			}
			
			// sort the uidata so that they're in some deterministic order
			Collections.sort(table.getUIDATA(),new Comparator<TABLE.UIDATA>()
			{
				@Override
				public int compare(TABLE.UIDATA o1, TABLE.UIDATA o2)
                {
	                return o1.compareTo(o2);
                }
			});
		}
		return table;
	}
	
	/**
	 * Generates SAS Table XML for dynamic entity data from a list of QueryResult objects. Each result becomes a row;
	 * a positive total count is added as a "count" row.
	 * 
	 * @param queryResultsList
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public TABLE generateDynamic(ListWithTotalCount<QueryResult> queryResultsList, ServletRequest request) throws Exception
	{
		// Unlike generate, this reads no ignoreUnsetProperties parameter and lets exceptions
		// propagate to the caller.
		TABLE table = new TABLE();
		boolean excludeProperties = true; // skip link properties by default
		if (null != request)
		{
			String prefix = request.getParameter("prefix");
			if (null != prefix && !prefix.equals(""))
			{
				table.setPrefix(prefix);
			}

			String includeLinksParam = request.getParameter("includeLinks");
			if (null != includeLinksParam && (StringUtils.isBlank(includeLinksParam) || "true".equalsIgnoreCase(includeLinksParam)))
			{
				excludeProperties = false;
			}
		}
		
		List<QueryResult> queryResults = queryResultsList.getResultList();
		// An empty list name means each entry name comes from the column name alone, as qualified
		// by getQualifiedName.
		populateListDynamic(table, "", queryResults, excludeProperties);
		
		Long count = queryResultsList.getCount();
		// Auto-unboxing here throws NullPointerException if getCount returns null. A zero count
		// adds no count entry.
		if (count > 0)
		{
			table.addNumberRow("count", count, null);
		}
		
		// sort the uidata so that they're in some deterministic order
		Collections.sort(table.getUIDATA(),new Comparator<TABLE.UIDATA>()
		{
			@Override
			public int compare(TABLE.UIDATA o1, TABLE.UIDATA o2)
            {
	            return o1.compareTo(o2);
            }
		});
		
		return table;
	}
	
	private void populate(Object rootObject, TABLE table, boolean excludeProperties, boolean ignoreUnsetProperties) 
			throws Exception
	{
		// describeObject turns the bean into a property-name-to-value map, honouring
		// excludeProperties.
		Map<String, Object> objectMap = describeObject(rootObject, excludeProperties);
		populate(objectMap, table, excludeProperties, ignoreUnsetProperties);
	}

	private void populateList(List<Object> rootObject, TABLE table, boolean excludeProperties) 
			throws Exception
	{

		populateList(table, "", rootObject, excludeProperties);
	}
	
	/**
	 * Handles only the top level: names are not qualified and entries carry no row. Nested beans
	 * go to the four-argument populate, which has no ignoreUnsetProperties flag, so nulls below
	 * the top level always become empty strings.
	 */
	private void populate(Map<String, Object> children, TABLE table, boolean excludeProperties, boolean ignoreUnsetProperties)
			throws Exception
	{
		for (String childName : children.keySet())
		{
			Object child = children.get(childName);
			if (child instanceof String) 
			{
				table.addString(childName, (String) child);
			} else if (child instanceof Date) 
			{
				// Both java.sql types extend java.util.Date. The Calendar round trip yields a
				// plain java.util.Date with the same millisecond value.
				if (child instanceof java.sql.Date || child instanceof Timestamp) 
				{
					// convert from java.sql.* to java.util.*
					Calendar calendar = GregorianCalendar.getInstance();
					calendar.setTime((java.util.Date) child);
					table.addDateTime(childName, calendar.getTime());
				}
				else
				{
					table.addDateTime(childName, (Date) child);
				}
			} else if (child instanceof Number)
			{
				table.addNumber(childName, (Number) child);
			} else if (child instanceof List<?> || child instanceof ArrayList<?>) 
			{
				// A list property becomes numbered rows whose entries are prefixed by the property
				// name.
				populateList(table, childName, (List<Object>) child, excludeProperties);
			} else if (child instanceof Class<?>) 
			{
				// skip class properties
			} else if (child != null)
			{
				Map<String, Object> objectMap = describeObject(child, excludeProperties);
				populate(objectMap, table, childName, excludeProperties);
			}
			else // Null value returned; if ignoreUnsetProperties is false a blank val is added else the property is skipped. 
			{
				if(ignoreUnsetProperties)
				{
					_log.debug("Null value returned; ignoring: " +childName);
				}
				else
				{
					table.addString(childName, "");
				}
			}
			
		}
	}
	
	/**
	 * Rows are numbered i + 1. For example, a list "tags" of three strings yields three "tags"
	 * entries in rows 1, 2 and 3. Scalar elements use the list name itself as the entry name,
	 * while bean elements qualify each property by it.
	 */
	private void populateList(TABLE table, String listName, List<Object> list, boolean excludeProperties) 
			throws Exception 
	{

		for (int i = 0; i < list.size(); i++)
		{
			Object listElement = list.get(i);
			// populate primitive and wrapper types
			if (listElement instanceof String || listElement instanceof Date || listElement instanceof Number) 
			{
				populatePrimitiveWrapperType(listElement, table, listName, BigInteger.valueOf(i + 1), excludeProperties);
			} else // populate non-primitive, i.e., bean, types 
			{
				Map<String, Object> objectMap = describeObject(listElement, excludeProperties);
				populate(objectMap, table, listName, BigInteger.valueOf(i + 1), excludeProperties);
			}
		}
	}

	/**
	 * Each QueryResult's column map fills one row; the first result is row 1.
	 */
	private void populateListDynamic(TABLE table, String listName, List<QueryResult> list, boolean excludeProperties) 
			throws Exception
	{
		for (int i = 0; i < list.size(); i++)
		{
			QueryResult listElement = list.get(i);
			HashMap<String, Object> queryResultColumnsAsMap = listElement.getQueryResultColumnsAsMap();
			
			populate(queryResultColumnsAsMap, table, listName, BigInteger.valueOf(i + 1), excludeProperties);
		}
	}

	/**
	 * Same dispatch as the top-level populate, except names are qualified by the parent and a null
	 * always becomes an empty string. Nested beans recurse with their qualified name as the new
	 * parent.
	 */
	private void populate(Map<String, Object> children, TABLE table, String parentName, boolean excludeProperties)
			throws Exception
	{
		for (String childName : children.keySet())
		{
			Object child = children.get(childName);
			String qualifiedChildName = getQualifiedName(parentName, childName);
			if (child instanceof String) 
			{
				table.addString(qualifiedChildName, (String) child);
			} else if (child instanceof Date) 
			{
				if (child instanceof java.sql.Date || child instanceof Timestamp) 
				{
					// convert from java.sql.* to java.util.*
					Calendar calendar = GregorianCalendar.getInstance();
					calendar.setTime((java.util.Date) child);
					table.addDateTime(qualifiedChildName, calendar.getTime());
				}
				else
				{
					table.addDateTime(qualifiedChildName, (Date) child);
				}
			} else if (child instanceof Number) 
			{
				table.addNumber(qualifiedChildName, (Number) child);
			} else if (child instanceof List) 
			{
				populateList(table, qualifiedChildName, (List<Object>) child, excludeProperties);
			} else if (child instanceof Class) 
			{
				// skip class properties
			} else if (child != null)
			{
				Map<String, Object> objectMap = describeObject(child, excludeProperties);
				populate(objectMap, table, qualifiedChildName, excludeProperties);
			}
			else
			{
				table.addString(qualifiedChildName, "");
			}
		}	
	}
	
	/**
	 * Inside a row, nested lists and beans are not expanded, since populateListItemInternal
	 * handles only strings, dates and numbers.
	 */
	private void populate(Map<String, Object> children, TABLE table, String parentName, BigInteger row, boolean excludeProperties) 
	{
		// each child is added to the given row, its name qualified by the parent name
		for (String childName : children.keySet())
		{
			Object child = children.get(childName);
			String qualifiedChildName = getQualifiedName(parentName, childName);
			populateListItemInternal(table, row, child, qualifiedChildName);
		}
	}

	/**
	 * Writes one value into the given row by its type. Any other value, including null, a List or
	 * a bean, adds nothing.
	 */
	private void populateListItemInternal(TABLE table, BigInteger row, Object child, String qualifiedChildName)
    {
	    if (child instanceof String) 
		{
			table.addStringRow(qualifiedChildName, (String) child, row);
		} else if (child instanceof Date) 
		{
			// Converted as in populate, so row entries also hold a plain java.util.Date.
			if (child instanceof java.sql.Date || child instanceof Timestamp) 
			{
				// convert from java.sql.* to java.util.*
				Calendar calendar = GregorianCalendar.getInstance();
				calendar.setTime((java.util.Date) child);
				table.addDateTimeRow(qualifiedChildName, calendar.getTime(), row);
			} else
			{
				table.addDateTimeRow(qualifiedChildName, (Date) child, row);
			}
		} else if (child instanceof Number) 
		{
			table.addNumberRow(qualifiedChildName, (Number) child, row);
		} else if (child instanceof Class) 
		{
			// ignore
		} else
		{
			// do nothing
		}
    }

	// Process primitive and wrapper types for lists.
	private void populatePrimitiveWrapperType(Object child, TABLE table, String parentName, BigInteger row,
			boolean excludeProperties)
	{
		// The list's own name serves as the entry name. excludeProperties is not used on this
		// path.
		populateListItemInternal(table, row, child, parentName);
	}
}
