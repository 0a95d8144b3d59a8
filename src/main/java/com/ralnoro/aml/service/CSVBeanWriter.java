/*
 * Writes a bean, or a list of beans, as delimited text: a header line of property names, then one
 * line of values per bean. generate picks the object to export, writes headers from it (or from
 * the first list element), then writes a row per element, using the inherited describeObject for
 * property maps. Header and row values both follow the key order of those maps, so columns line up
 * only when every element describes to the same keys in the same order.
 */
package com.ralnoro.aml.service;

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

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CSVBeanWriter<T> extends AbstractAMLBeanWriter {

	/**
	 * Source of the export delimiter property, which is read only on the first getDelimiter call.
	 */
	@Autowired
	private ConfigurationService configService;

	/**
	 * Caches the delimiter in the instance field on first use, so later changes to the property
	 * are not seen; a missing or blank property falls back to a comma.
	 */
	private String getDelimiter() {
		if (delimiter == null) {
			String delimiterProp = configService.getProperty("aml.export.delimiter");
			if (StringUtils.isNotBlank(delimiterProp))
				delimiter = delimiterProp;
			else
				delimiter = DEFAULT_DELIMITER;
		}
		return delimiter;
	}

	private String delimiter = null;

	// CSV format characters and their escaped versions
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
	 * Escapes a string so that it can be safely exported as CSV (Comma Separated Value). This method has the following behaviors:
	 * 
	 * <ul>
	 * 	<li>If a String contains commas, or new line characters, they are wrapped in quotes
	 * 	<li>If a String contains quotes, each individual quote is escaped with another quote
	 *  <li>If an empty String ("") or null is passed, null-String ("") is returned
	 * </ul>
	 * 
	 * Using this method prevents CSV from storing the String misaligning columns.
	 * 
	 * @param value the String to be escaped
	 * @return the String properly formatted and escaped for CSV export
	 */
	public static String escapeForCSV(String value) {
		// Null becomes an empty string, and an empty input passes through as "".
		if(value == null) {
			return "";
		}
		
		// Quotes are doubled before wrapping so the enclosing quotes added below stay single; for
		// a"b,c this gives a""b,c, which the comma then turns into "a""b,c".
		if(value.contains(QUOTE)) {
			value = value.replaceAll(QUOTE, ESCAPED_QUOTE);
		}
		
		boolean valueRequiredToBeEnclosedInQuotes = false;
		for (char c : CHARACTERS_THAT_MUST_BE_QUOTED) {
			if(value.indexOf(c) != -1) {
				valueRequiredToBeEnclosedInQuotes = true;
				break;
			}
		}
		
		if(valueRequiredToBeEnclosedInQuotes) {
			value = QUOTE + value + QUOTE;
		}
		
		return value;
	}

	/**
	 * Any value containing a quote was already wrapped by escapeForCSV, so a leading quote means
	 * the value is enclosed; otherwise a configured delimiter inside forces wrapping, e.g. with
	 * ';' the value x;y becomes "x;y".
	 */
	private String escapeForCSVWithDelimiter(String value) {
		String result = escapeForCSV(value);
		if (!result.startsWith(QUOTE) && result.contains(getDelimiter()))
			result = QUOTE + result + QUOTE;
		return result;
	}
	
	/** Logger for this class */
    private final Logger _log = Logger.getLogger(CSVBeanWriter.class);
		
	/**
	 * Adds class to the inherited exclude list used when beans are described.
	 */
	public CSVBeanWriter() {
		getExcludeProperties().add("class");
	}
	
	/**
	 * A null root writes nothing. A null rootProperty lets collection types choose one, while an
	 * empty rootProperty exports the root object itself.
	 */
	public void generate(Object rootObject, Writer outputWriter, String rootProperty) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException  {
		
		if (rootObject == null)
			return;
		
		if (rootProperty == null && rootObject instanceof ResourceCollection) {
			rootProperty = ((ResourceCollection) rootObject).getName();
		}
		else if (rootProperty == null && rootObject instanceof QueryResultsRep) {
			rootProperty = "results";
		}
				
		// The root is swapped for the value of the named property in its described map, such as
		// the results property of a QueryResultsRep.
		if (StringUtils.isNotEmpty(rootProperty)) {
			rootObject = getRootPropertyObject(rootObject, rootProperty);
		}
		
		try {
			// An empty list writes no header line and, below, no rows, so the output stays empty.
			if (rootObject instanceof List) {
				List<?> list = (List<?>) rootObject;
				if (!list.isEmpty()) {
					Object o = list.get(0);
					writeColumnHeaders(outputWriter, o);
				}
			}
			else {
				writeColumnHeaders(outputWriter, rootObject);
			}
		}
		catch (Exception e) {
			// Header and row failures are logged separately, then rethrown with their declared
			// types kept.
			_log.error("Error writing csv column headers", e);
			rethrow(e);
		}
		
		try {
			if (rootObject instanceof List)
				outputCSVRowList((List<?>)rootObject, outputWriter);
			else
				outputSingleCSVRow(rootObject, outputWriter);
		}
		catch (Exception e) {
			_log.error("Error writing csv row values", e);
			rethrow(e);
		}
	}

	/**
	 * Checked exceptions outside the three declared ones, such as an IOException from the writer,
	 * are wrapped in InvocationTargetException; runtime exceptions pass through unchanged.
	 */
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

	private void writeColumnHeaders(Writer outputWriter, Object o) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
		Map<String, Object> objectMap = describeObject(o, true);
		writeColumnHeaderLine(outputWriter, objectMap);
	}

	private Object getRootPropertyObject(Object rootObject, String rootProperty) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		Map<String, Object> objectMap = describeObject(rootObject, true);
		rootObject = getRootProperty(objectMap, rootProperty);
		return rootObject;
	}

	private Object getRootProperty(Map<String, Object> objectMap, String rootProperty) {
		return objectMap.get(rootProperty);
	}
	
	/**
	 * Property names are written exactly as they are, without escaping.
	 */
	private void writeColumnHeaderLine(Writer outputWriter, Map<String, Object> objectMap) throws IOException {
		boolean first = true;
		for (String key : objectMap.keySet()) {
			if (!first) 
				outputWriter.write(this.getDelimiter());
			
			String propertyName = key;
			outputWriter.write(propertyName);
			
			first = false;
		}
		outputWriter.write(NEW_LINE);
	}
	
	private void outputSingleCSVRow(Object rootObject, Writer outputWriter) throws Exception {
		Map<String, Object> objectMap = describeObject(rootObject, true);
		outputObjectAsCSV(objectMap, outputWriter);
	}
	
	@SuppressWarnings("unchecked")
	private void outputCSVRowList(List<?> rootObjectList, Writer outputWriter) throws Exception {
		for (Object o : rootObjectList) {
			outputSingleCSVRow(o, outputWriter);
		}
	}

	/**
	 * Each property gets a slot and a delimiter even when its value is skipped, so a null, list,
	 * class or other nested value leaves an empty field and later columns stay aligned with the
	 * header.
	 */
	private void outputObjectAsCSV(Map<String, Object> children, Writer outputWriter) throws Exception {
		boolean first = true;
		
		for (String childName : children.keySet()) {			
			if (!first)
				outputWriter.write(this.getDelimiter());

			Object child = children.get(childName);

			// Write the value for this property
			if (child == null) {
				outputWriter.write("");
			} else {				
				if (child instanceof String) {
					Object outputChild = "";
	
					if (child != null) 
						outputChild = child;
					
					outputWriter.write(escapeForCSVWithDelimiter(outputChild.toString()));
				} else if (child instanceof Date) {
					// SQL dates and timestamps are first copied into a plain java.util.Date
					// through a Calendar; each date is then formatted by DateUtil and escaped like
					// a string.
					if (child instanceof java.sql.Date || child instanceof Timestamp) {
						Calendar calendar = GregorianCalendar.getInstance();
						calendar.setTime((java.util.Date)child);
						
						String dateStr = DateUtil.convertToSQLTimeStampFromDate(calendar.getTime());
						outputWriter.write(escapeForCSVWithDelimiter(dateStr));
					}
					else {
						String dateStr = DateUtil.convertToSQLTimeStampFromDate((Date) child);
						outputWriter.write(escapeForCSVWithDelimiter(dateStr));
					}
				} else if (child instanceof Number) {
					// Numbers are written with toString and no escaping.
					outputWriter.write(child.toString());
				} else if (child instanceof List<?>) {
					// skip the sub lists and arrays 
				} else if (child instanceof Class<?>) {
					// skip this 
				} else if (child != null) {					
					// other nested objects are not written
				}
			}
			
			// Cleared after the first property so each later value is preceded by the delimiter
			// and no line ends with a trailing delimiter.
			first = false;
		}	
		
		outputWriter.write(NEW_LINE);
	}
}
