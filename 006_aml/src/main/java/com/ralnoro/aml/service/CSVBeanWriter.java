package com.ralnoro.aml.service;

import com.ralnoro.aml.service.exception.MissingPreferenceException;
import com.ralnoro.aml.services.rest.representation.QueryResultsRep;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.commons.rest.util.ResourceCollection;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Writes bean contents to a Writer object in CSV format.
 */
@Service
public class CSVBeanWriter<T> extends AbstractAMLBeanWriter {

	@Autowired
	private PreferencesService preferences;

	public CSVBeanWriter() {
		getExcludeProperties().add("class");
	}

	private String getDelimiter() {
		if (delimiter == null) {
			String delimiterProp = null;
			// A missing preference is not an error here; it falls through to DEFAULT_DELIMITER.
			try {
				delimiterProp = preferences.getExportCsvDelimiter();
			} catch (MissingPreferenceException e) {
				// NOP
			}

			// Blank or whitespace-only preference values also fall back to the comma.
			if (StringUtils.isNotBlank(delimiterProp)) {
				delimiter = delimiterProp;
			} else {
				delimiter = DEFAULT_DELIMITER;
			}
		}
		return delimiter;
	}

	private String delimiter = null;

	private static final String NEW_LINE = "\r\n";
	private static final String DEFAULT_DELIMITER = ",";

	private static final String QUOTE = "\"";
	private static final String ESCAPED_QUOTE = "\"\"";
	/**
	 * Only the comma is checked here; a configured delimiter such as ';' is checked separately
	 * when row values are written.
	 */
	private static final char[] CHARACTERS_THAT_MUST_BE_QUOTED = { ',', '"', '\r', '\n' };

	/**
	 * Return a value suitable for writing to a CSV line
	 * 
	 * @param value
	 *            The value to write
	 * @return String containing a string value which can be enclosed in quotes
	 *         safely
	 */
	public static String escapeForCSV(String value) {
		// Null input yields an empty field rather than the text "null".
		String result = "";

		if (value != null) {
			// Quotes are doubled before the quoting decision, so a value like a"b becomes "a""b"
			// with the outer quotes added below.
			if (value.contains(QUOTE))
				value = value.replaceAll(QUOTE, ESCAPED_QUOTE);

			boolean valueRequiredToBeEnclosedInQuotes = false;
			for (char c : CHARACTERS_THAT_MUST_BE_QUOTED) {
				if (value.indexOf(c) != -1) {
					valueRequiredToBeEnclosedInQuotes = true;
					break;
				}
			}

			if (valueRequiredToBeEnclosedInQuotes)
				value = new StringBuilder().append(QUOTE).append(value).append(QUOTE).toString();

			result = value;
		}

		return result;
	}

	private String escapeForCSVWithDelimiter(String value) {
		String result = escapeForCSV(value);
		if (!result.startsWith(QUOTE) && result.contains(getDelimiter()))
			result = QUOTE + result + QUOTE;
		return result;
	}

	private final Logger _log = LogManager.getLogger(CSVBeanWriter.class);

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void generate(final Object rootObject, Writer outputWriter, String rootProperty)
			throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		if (rootObject == null)
			return;

		Object root = rootObject;

		// With no explicit rootProperty, a ResourceCollection is unwrapped by its own name and a
		// QueryResultsRep by its "results" property.
		if (rootProperty == null && root instanceof ResourceCollection) {
			rootProperty = ((ResourceCollection) root).getName();
		} else {
			if (rootProperty == null && root instanceof QueryResultsRep) {
				rootProperty = "results";
			}
		}

		if (StringUtils.isNotEmpty(rootProperty)) {
			// If the property is absent, root becomes null and neither headers nor rows produce
			// output beyond what the later branches allow.
			root = getRootPropertyObject(root, rootProperty);
		}
		/*
		 * writing out a list of objects will include the keys as a row at
		 * the top of the data always. Otherwise, we call the specific
		 * header writer
		 */
		try {
			// For a list, headers come from the first element only; an empty list writes no header
			// and no rows. Later elements with different properties still follow the first
			// element's column order only if describeObject returns keys in the same order.
			if (root instanceof List) {
				List list = (List) root;
				if (!list.isEmpty()) {
					Object o = list.get(0);
					writeColumnHeaders(outputWriter,o);
				}
			}
			else {
				writeColumnHeaders(outputWriter, root);
			}
		} catch (Exception e) {
			_log.error("Error writing csv column headers", e);
			rethrow(e);
		}
		
		try {
			if (root instanceof List) {
				outputCSVRowList((List) root, outputWriter);
			} else {
				outputSingleCSVRow(root, outputWriter);
			}
		} catch (Exception e) {
			_log.error("Error writing csv row values", e);
			rethrow(e);
		}

	}

	private static void rethrow(Exception e) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		if (e instanceof IllegalAccessException)
			throw (IllegalAccessException) e;
		if (e instanceof NoSuchMethodException)
			throw (NoSuchMethodException) e;
		if (e instanceof InvocationTargetException)
			throw (InvocationTargetException) e;
		if (e instanceof RuntimeException)
			throw (RuntimeException) e;
		throw new InvocationTargetException(e, "Error writing csv");
	}

	private void writeColumnHeaders(Writer outputWriter, Object o)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException, IOException {
		Map<String, Object> objectMap = describeObject(o,true);
		writeColumnHeaderLine(outputWriter, objectMap);
	}

	private Object getRootPropertyObject(Object rootObject, String rootProperty) throws IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		Object root;
		Map<String, Object> objectMap = describeObject(rootObject,true);
		root = getRootProperty(objectMap, rootProperty);
		return root;
	}

	private Object getRootProperty(Map<String, Object> objectMap, String rootProperty) {
		return objectMap.get(rootProperty);
	}

	// for CSV header, write the column names and separating comma as necessary
	private void writeColumnHeaderLine(Writer outputWriter, Map<String, Object> objectMap) throws IOException {

		boolean first = true;
		for (String key : objectMap.keySet()) {
			if (!first) {
				outputWriter.write(getDelimiter());
			}
			String propertyName = key;
			outputWriter.write(propertyName);
			first = false;
		}
		outputWriter.write(NEW_LINE);
	}

	private void outputSingleCSVRow(final Object rootObject, Writer outputWriter) throws Exception {
		Map<String, Object> objectMap = describeObject(rootObject,true);
		outputObjectAsCSV(objectMap, outputWriter);
	}

	// render one line of values for each element of rootObject
	private void outputCSVRowList(final List<?> rootObjectList, Writer outputWriter) throws Exception {
		for (Object o : rootObjectList) {
			outputSingleCSVRow(o, outputWriter);
		}

	}

	/**
	 * Writes one CSV line holding the values of the given properties. Strings
	 * and dates are escaped, numbers are written as is; lists, classes and
	 * other nested objects are written as empty values.
	 * 
	 * @param children
	 *            property names and values to be rendered in CSV format
	 * @param outputWriter
	 *            Stream for output
	 * @throws Exception
	 *             generic exceptions
	 */
	private void outputObjectAsCSV(final Map<String, Object> children, Writer outputWriter) throws Exception {
		boolean first = true;
		// Columns follow the key order of the map, which must match the order used for the header
		// line for values to line up.
		for (String childName : children.keySet()) {
			if (!first) {
				outputWriter.write(getDelimiter());
			}
			Object child = children.get(childName);
			if (child == null) {
				outputWriter.write("");
			} else if (child instanceof String) {
				Object outputChild = "";
				if (child != null) {
					outputChild = child;
				}
				outputWriter.write(escapeForCSVWithDelimiter(outputChild.toString()));
			} else if (child instanceof Date) {

				// SQL dates and timestamps are first copied into a plain Date through a Calendar
				// before formatting; other Dates are formatted directly.
				if (child instanceof java.sql.Date || child instanceof Timestamp) {

					Calendar calendar = GregorianCalendar.getInstance();
					calendar.setTime((Date) child);
					String dateStr = DateUtil.convertToSQLTimeStampFromDate(calendar.getTime());
					outputWriter.write(escapeForCSVWithDelimiter(dateStr));

				} else {
					String dateStr = DateUtil.convertToSQLTimeStampFromDate((Date) child);
					outputWriter.write(escapeForCSVWithDelimiter(dateStr));
				}
			} else if (child instanceof Number) {
				// Numbers are written unquoted via toString; a locale-free form, so a decimal
				// point never collides with the comma delimiter.
				outputWriter.write(child.toString());
			} else if (child instanceof List) {
				// NOP
			} else if (child instanceof Class) {
				// NOP
			} else if (child != null) {
				// Complex object, not written
			} else {
				// NOP Write nothing
			}
			first = false;
		}
		outputWriter.write(NEW_LINE);
	}
}
