/*
 * Flattens a bean, or a list of beans, into a TABLE of named string, date-time and number entries.
 * generate reads two optional request parameters, then walks the object with
 * PropertyUtils.describe and dispatches on each property value's type. Nested bean names are
 * joined by capitalising the child name onto the parent name, and list elements are written as
 * rows numbered from 1. The excluded-property set is instance state that describeObject applies at
 * every level unless the request asks for links. Once everything is added, the UIDATA entries are
 * sorted with their own compareTo.
 */
package com.ralnoro.aml.spring.controller;

import com.ralnoro.aml.util.RequestContextHolder;
import com.ralnoro.fsd.integration.jaxb.TABLE;

import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;

public abstract class AbstractTableController {

    public static final String INCLUDE_LINKS_PARAM = "includeLinks";

    /**
     * Property names removed from every describe result while exclusion is on. The constructor
     * adds "links", and subclasses can add to the set or replace it.
     */
    private HashSet<String> excludedProperties = new HashSet<String>();

    public AbstractTableController() {
        getExcludeProperties().add("links");
    }

    /**
     * For callers that have no request object; the servlet request is taken from
     * RequestContextHolder instead.
     */
    public TABLE generate(final Object object) {
        return generate(object, RequestContextHolder.getRequestContext().getServletRequest());
    }

    public TABLE generate(final Object rootObject, final ServletRequest request) {
        TABLE table = new TABLE();
        // Exclusion is on by default. Only a present includeLinks parameter that is blank or
        // "true" (any case) turns it off: ?includeLinks= or ?includeLinks=TRUE keeps links, while
        // ?includeLinks=false or no parameter drops them.
        boolean excludeProperties = true;
        if (request != null) {
            String prefix = request.getParameter("prefix");
            // An empty prefix parameter is ignored, which leaves the table's prefix unset.
            if (prefix != null && !prefix.equals("")) {
                table.setPrefix(prefix);
            }
            String includeLinksParam = request.getParameter(INCLUDE_LINKS_PARAM);
            if (includeLinksParam != null
                    && (StringUtils.isBlank(includeLinksParam) || "true".equalsIgnoreCase(includeLinksParam))) {
                excludeProperties = false;
            }
        }
        try {
            // A root list goes down the row path with an empty list name, so element properties
            // keep their bare names; any other root is treated as a single bean.
            if (rootObject instanceof ArrayList || rootObject instanceof List) {
                populateList((List<?>)rootObject, table, excludeProperties);
            } else {
                populate(rootObject, table, excludeProperties);
            }
        } catch (Exception e) {
            // Reflection failures from any depth of the walk arrive here and are wrapped.
            throw new IllegalStateException("Unable to populate the table", e);
        }
        // Sorting after population makes output order depend on UIDATA.compareTo rather than on
        // the iteration order of the describe maps.
        Collections.sort(table.getUIDATA(), new Comparator<TABLE.UIDATA>() {

            @Override
            public int compare(final TABLE.UIDATA o1, final TABLE.UIDATA o2) {
                return o1.compareTo(o2);
            }
        });
        return table;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> describeObject(final Object rootObject, final boolean excludeProperties)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // The describe result includes a "class" entry from getClass; the populate methods skip
        // Class values.
        Map<String, Object> objectMap = PropertyUtils.describe(rootObject);
        if (excludeProperties) {
            for (String excludeProperty : excludedProperties) {
                objectMap.remove(excludeProperty);
            }
        }
        return objectMap;
    }

    private void populate(final Object rootObject, final TABLE table, final boolean excludeProperties) throws Exception {
        Map<String, Object> objectMap = describeObject(rootObject, excludeProperties);
        populate(objectMap, table, excludeProperties);
    }

    private void populateList(final List<?> rootObject, final TABLE table, final boolean excludeProperties)
            throws Exception {
        populateList(table, "", rootObject, excludeProperties);
    }

    /**
     * Handler for the root bean, using unqualified names. A null value is written as an empty
     * string so that the property still appears.
     */
    private void populate(final Map<String, Object> children, final TABLE table, final boolean excludeProperties)
            throws Exception {
        for (String childName : children.keySet()) {
            Object child = children.get(childName);
            if (child instanceof String) {
                table.addString(childName, (String)child);
            } else if (child instanceof Date) {
                // SQL date types are passed through a Calendar, so the table receives a plain
                // java.util.Date from getTime instead of the SQL subtype.
                if (child instanceof java.sql.Date || child instanceof Timestamp) {
                    Calendar calendar = GregorianCalendar.getInstance();
                    calendar.setTime((Date)child);
                    table.addDateTime(childName, calendar.getTime());
                } else {
                    table.addDateTime(childName, (Date)child);
                }
            } else if (child instanceof Number) {
                table.addNumber(childName, (Number)child);
            } else if (child instanceof List || child instanceof ArrayList<?>) {
                // A list-valued property becomes rows whose names are prefixed with this
                // property's name.
                populateList(table, childName, (List<?>)child, excludeProperties);
            } else if (child instanceof Class<?>) {
                // Class properties are skipped
            } else if (child != null) {
                Map<String, Object> objectMap = describeObject(child, excludeProperties);
                // For a nested bean, every property name is prefixed with childName from here
                // down.
                populate(objectMap, table, childName, excludeProperties);
            } else {
                table.addString(childName, "");
            }
        }
    }

    private void populateList(final TABLE table, final String listName, final List<?> list,
            final boolean excludeProperties) throws Exception {
        for (int i = 0; i < list.size(); i++) {
            Object listElement = list.get(i);
            // Each element must be describable as a bean. Its index i is written as row i + 1, so
            // the first element is row 1.
            Map<String, Object> objectMap = describeObject(listElement, excludeProperties);
            populate(objectMap, table, listName, BigInteger.valueOf(i + 1), excludeProperties);
        }
    }

    /**
     * Same dispatch as the root handler, but with qualified names, so nesting composes. For
     * example, address.city gives "addressCity", and a zip inside city gives "addressCityZip".
     */
    private void populate(final Map<String, Object> children, final TABLE table, final String parentName,
            final boolean excludeProperties) throws Exception {
        for (String childName : children.keySet()) {
            Object child = children.get(childName);
            String qualifiedChildName = getQualifiedName(parentName, childName);
            if (child instanceof String) {
                table.addString(qualifiedChildName, (String)child);
            } else if (child instanceof Date) {
                if (child instanceof java.sql.Date || child instanceof Timestamp) {
                    Calendar calendar = GregorianCalendar.getInstance();
                    calendar.setTime((Date)child);
                    table.addDateTime(qualifiedChildName, calendar.getTime());
                } else {
                    table.addDateTime(qualifiedChildName, (Date)child);
                }
            } else if (child instanceof Number) {
                table.addNumber(qualifiedChildName, (Number)child);
            } else if (child instanceof List<?>) {
                populateList(table, qualifiedChildName, (List<?>)child, excludeProperties);
            } else if (child instanceof Class<?>) {
                // Class properties are skipped
            } else if (child != null) {
                Map<String, Object> objectMap = describeObject(child, excludeProperties);
                populate(objectMap, table, qualifiedChildName, excludeProperties);
            } else {
                table.addString(qualifiedChildName, "");
            }
        }
    }

    /**
     * Row writer for list elements. Only String, Date and Number values are written, each tagged
     * with the row. Nested beans, lists and nulls inside an element produce no entry.
     */
    private void populate(final Map<String, Object> children, final TABLE table, final String parentName,
            final BigInteger row, final boolean excludeProperties) {
        for (String childName : children.keySet()) {
            Object child = children.get(childName);
            String qualifiedChildName = getQualifiedName(parentName, childName);
            if (child instanceof String) {
                table.addStringRow(qualifiedChildName, (String)child, row);
            } else if (child instanceof Date) {
                if (child instanceof java.sql.Date || child instanceof Timestamp) {
                    Calendar calendar = GregorianCalendar.getInstance();
                    calendar.setTime((Date)child);
                    table.addDateTimeRow(qualifiedChildName, calendar.getTime(), row);
                } else {
                    table.addDateTimeRow(qualifiedChildName, (Date)child, row);
                }
            } else if (child instanceof Number) {
                table.addNumberRow(qualifiedChildName, (Number)child, row);
            }
            // other property types are not written for list rows
        }
    }

    /**
     * Example: parent "account" and child "balance" give "accountBalance". An empty or null parent
     * returns the child name unchanged.
     */
    private String getQualifiedName(final String parentName, final String childName) {
        if (StringUtils.isEmpty(parentName)) {
            return childName;
        } else {
            return parentName + StringUtils.capitalize(childName);
        }
    }

    protected HashSet<String> getExcludeProperties() {
        return excludedProperties;
    }

    /**
     * Replaces the set that every later generate call on this instance uses.
     */
    protected void setExcludeProperties(final HashSet<String> excludeProperties) {
        this.excludedProperties = excludeProperties;
    }
}
