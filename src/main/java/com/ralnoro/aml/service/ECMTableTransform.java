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
public class ECMTableTransform extends AbstractAMLBeanWriter {

	private final Logger _log = Logger.getLogger(ECMTableTransform.class);

	public TABLE generate(Object object) {
		return generate(object, RequestContextHolder.getRequestContext()
				.getServletRequest());
	}

	/**
	 * Generate ECM TABLE xml document for given object
	 *
	 * @param rootObject
	 * @param request
	 * @return
	 */
	public TABLE generate(Object rootObject, ServletRequest request) {
		TABLE table = new TABLE();

		boolean excludeProperties = true;
		if (request != null) {
			String prefix = request.getParameter("prefix");
			// An empty prefix parameter leaves the table prefix unset rather than setting it to
			// "".
			if (prefix != null && !prefix.equals("")) {
				table.setPrefix(prefix);
			}

			String includeLinksParam = request.getParameter("includeLinks");
			// An includeLinks parameter that is present but blank counts as true; an absent
			// parameter or any value other than "true" keeps properties excluded.
			if (includeLinksParam != null
					&& (StringUtils.isBlank(includeLinksParam) || "true"
							.equalsIgnoreCase(includeLinksParam))) {
				excludeProperties = false;
			}
		}

		// Any failure while describing or populating is logged and swallowed, so callers get a
		// table that may hold only the values added before the error.
		try {
			if (rootObject instanceof ArrayList
					|| rootObject instanceof List<?>) {
				populateList((List<?>) rootObject, table, excludeProperties);
			} else {
				populate(rootObject, table, excludeProperties);
			}
		} catch (Exception e) {
			_log.error(e);
		}
		// Rows are sorted by UIDATA's own ordering after population, so the output order does not
		// depend on map iteration order or on the order in which lists were walked.
		Collections.sort(table.getUIDATA(), new Comparator<TABLE.UIDATA>() {
			@Override
			public int compare(TABLE.UIDATA o1, TABLE.UIDATA o2) {
				return o1.compareTo(o2);
			}
		});

		return table;
	}

	
	/**
	 * 
	 * Generate an ECM TABLE document that is designed for dynamic lists.
	 * 
	 * @param queryResultsList
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public TABLE generateDynamic(
			ListWithTotalCount<QueryResult> queryResultsList,
			ServletRequest request) throws Exception {
		TABLE table = new TABLE();

		boolean excludeProperties = true;
		if (request != null) {
			String prefix = request.getParameter("prefix");
			if (prefix != null && !prefix.equals("")) {
				table.setPrefix(prefix);
			}

			String includeLinksParam = request.getParameter("includeLinks");
			if (includeLinksParam != null
					&& (StringUtils.isBlank(includeLinksParam) || "true"
							.equalsIgnoreCase(includeLinksParam))) {
				excludeProperties = false;
			}
		}

		List<QueryResult> queryResults = queryResultsList
				.getResultList();
		// Dynamic rows use an empty list name, so column names from each QueryResult are qualified
		// against "" rather than a parent.
		populateListDynamic(table, "", queryResults, excludeProperties);

		Long count = queryResultsList.getCount();
		// The count row is written only for a positive total; a null count would fail on unboxing
		// here.
		if (count > 0) {
			table.addNumberRow("count", count, null);
		}

		Collections.sort(table.getUIDATA(), new Comparator<TABLE.UIDATA>() {
			@Override
			public int compare(TABLE.UIDATA o1, TABLE.UIDATA o2) {
				return o1.compareTo(o2);
			}
		});

		return table;
	}

	private void populate(Object rootObject, TABLE table,
			boolean excludeProperties) throws Exception {
		Map<String, Object> objectMap = describeObject(rootObject,
				excludeProperties);
		populate(objectMap, table, excludeProperties);
	}

	private void populateList(List<?> rootObject, TABLE table,
			boolean excludeProperties) throws Exception {
		populateList(table, "", rootObject, excludeProperties);
	}

	/**
	 * The main method which does the object descriptor analysis and creates the
	 * TABLE document
	 *
	 * @param children
	 * @param table
	 * @throws Exception
	 */
	private void populate(Map<String, Object> children, TABLE table,
			boolean excludeProperties) throws Exception {

		for (String childName : children.keySet()) {
			Object child = children.get(childName);

			if (child instanceof String) {
				table.addString(childName, (String) child);

			} else if (child instanceof Date) {
				// SQL dates and timestamps are copied into a plain Date
				if (child instanceof java.sql.Date || child instanceof Timestamp) {
					// Copying through a Calendar yields a java.util.Date with the same instant, so
					// the table never receives the SQL subclass.
					Calendar calendar = GregorianCalendar.getInstance();
					calendar.setTime((Date) child);
					table.addDateTime(childName, calendar.getTime());
				} else {
					table.addDateTime(childName, (Date) child);
				}

			} else if (child instanceof Number) {
				table.addNumber(childName, (Number) child);

			} else if (child instanceof List<?> || child instanceof ArrayList) {
				populateList(table, childName, (List<?>) child,
						excludeProperties);

			} else if (child instanceof Class<?>) {
				// Class objects (like the result of getClass) are ignored.

			} else if (child != null) {
				Map<String, Object> objectMap = describeObject(child,
						excludeProperties);
				// Nested objects are flattened under the child's name as parent, which keeps their
				// properties from colliding with top-level names.
				populate(objectMap, table, childName, excludeProperties);
			} else { // child is null
				// A null child is written as an empty string, so the name still appears in the
				// table.
				table.addString(childName, "");
			}
		}
	}

	private void populateList(TABLE table, String listName, List<?> list,
			boolean excludeProperties) throws Exception {
		// An empty list adds nothing, not even a placeholder entry for the list name.
		for (int i = 0; i < list.size(); i++) {
			Object listElement = list.get(i);

			// Strings, Dates and Numbers are written directly as row values
			// instead of being described as objects.
			if (listElement instanceof String || listElement instanceof Date
					|| listElement instanceof Number) {
				// Row numbers are 1-based: the element at index 0 is written as row 1.
				populatePrimitiveWrapperType(listElement, table, listName,
						BigInteger.valueOf(i + 1), excludeProperties);
			} else {
				// Using the describeObject method to get the descriptor,
				// capture the description in a map and iterate over that.
				Map<String, Object> objectMap = describeObject(listElement,
						excludeProperties);
				populate(objectMap, table, listName, BigInteger.valueOf(i + 1),
						excludeProperties);
			}
		}
	}

	/**
	 * 
	 * This method is designed to be called for dynamic lists. Yes, the name is
	 * horrible.
	 * 
	 * @param table
	 * @param listName
	 * @param list
	 * @param excludeProperties
	 * @throws Exception
	 */
	private void populateListDynamic(TABLE table, String listName,
			List<QueryResult> list, boolean excludeProperties) throws Exception {
		for (int i = 0; i < list.size(); i++) {
			QueryResult listElement = list.get(i);
			HashMap<String, Object> queryResultColumnsAsMap = listElement
					.getQueryResultColumnsAsMap();
			populate(queryResultColumnsAsMap, table, listName,
					BigInteger.valueOf(i + 1), excludeProperties);
		}

	}

	private void populate(Map<String, Object> children, TABLE table,
			String parentName, boolean excludeProperties) throws Exception {

		for (String childName : children.keySet()) {
			Object child = children.get(childName);
			String qualifiedChildName = getQualifiedName(parentName, childName);

			if (child instanceof String) {
				table.addString(qualifiedChildName, (String) child);

			} else if (child instanceof Date) {
				// SQL dates and timestamps are copied into a plain Date
				if (child instanceof java.sql.Date || child instanceof Timestamp) {
					Calendar calendar = GregorianCalendar.getInstance();
					calendar.setTime((Date) child);
					table.addDateTime(qualifiedChildName, calendar.getTime());
				} else {
					table.addDateTime(qualifiedChildName, (Date) child);
				}
				

			} else if (child instanceof Number) {
				table.addNumber(qualifiedChildName, (Number) child);

			} else if (child instanceof List<?>) {
				populateList(table, qualifiedChildName, (List<?>) child,
						excludeProperties);

			} else if (child instanceof Class<?>) {
				// Class objects (like the result of getClass) are ignored.

			} else if (child != null) {
				Map<String, Object> objectMap = describeObject(child,
						excludeProperties);
				populate(objectMap, table, qualifiedChildName, excludeProperties);

			} else {
				table.addString(qualifiedChildName, "");
			}
		}
	}

	private void populate(Map<String, Object> children, TABLE table,
			String parentName, BigInteger row, boolean excludeProperties) {

		for (String childName : children.keySet()) {
			Object child = children.get(childName);
			String qualifiedChildName = getQualifiedName(parentName, childName);

			// Inside a list row only String, Date and Number values are kept; nested lists,
			// objects and nulls in a row are dropped.
			populateListItemInternal(table, row, child, qualifiedChildName);
		}
	}

	/**
	 * Adds a single String, Date or Number value as a row entry; other values
	 * are ignored.
	 * 
	 * @param table
	 * @param row
	 * @param child
	 * @param qualifiedChildName
	 */
	private void populateListItemInternal(TABLE table, BigInteger row,
			Object child, String qualifiedChildName) {
		if (child instanceof String) {
			table.addStringRow(qualifiedChildName, (String) child, row);

		} else if (child instanceof Date) {
			// SQL dates and timestamps are copied into a plain Date
			if (child instanceof java.sql.Date || child instanceof Timestamp) {
				Calendar calendar = GregorianCalendar.getInstance();
				calendar.setTime((Date) child);
				table.addDateTimeRow(qualifiedChildName, calendar.getTime(), row);
			} else {
				table.addDateTimeRow(qualifiedChildName, (Date) child, row);
			}

		} else if (child instanceof Number) {
			table.addNumberRow(qualifiedChildName, (Number) child, row);
		}
	}

	private void populatePrimitiveWrapperType(Object child, TABLE table,
			String parentName, BigInteger row, boolean excludeProperties) {
		// A list of plain values has no property name, so each value is stored under the list's
		// own name with its row number.
		String qualifiedChildName = parentName;
		populateListItemInternal(table, row, child, qualifiedChildName);
	}
}
