/* Stand-in for the platform's metadata search condition (not served by any registry). */
package com.ralnoro.services.information;

import java.util.ArrayList;
import java.util.List;

/**
 * One condition of a metadata search: an attribute, a comparison and a value, optionally joined
 * with further conditions (aggregation AND or OR).
 */
public class FilterComponent {

    /** Comparison: equals. */
    public static final int EQUALS = 0;
    /** Comparison: not equals. */
    public static final int NOT_EQUALS = 1;
    /** Comparison: starts with. */
    public static final int STARTS_WITH = 2;
    /** Comparison: contains. */
    public static final int CONTAINS = 3;

    /** Aggregation: all conditions must hold. */
    public static final int AND = 0;
    /** Aggregation: one condition must hold. */
    public static final int OR = 1;

    private String attribute;
    private int comparison;
    private String value;
    private int aggregation = AND;
    private final List<FilterComponent> components = new ArrayList<FilterComponent>();

    public FilterComponent(String attribute, int comparison, String value) {
        this.attribute = attribute;
        this.comparison = comparison;
        this.value = value;
    }

    public void setAggregation(int aggregation) {
        this.aggregation = aggregation;
    }

    public void addComponent(FilterComponent component) {
        components.add(component);
    }

    /**
     * Whether an object with the given attribute values meets this condition (and its joined
     * conditions).
     */
    public boolean accept(java.util.Map<String, String> attributes) {
        boolean own = compare(attributes.get(attribute));
        for (FilterComponent c : components) {
            boolean other = c.accept(attributes);
            own = (aggregation == OR) ? (own || other) : (own && other);
        }
        return own;
    }

    private boolean compare(String actual) {
        if (attribute == null) {
            return true;
        }
        switch (comparison) {
        case NOT_EQUALS:
            return value == null ? actual != null : !value.equals(actual);
        case STARTS_WITH:
            return actual != null && value != null && actual.startsWith(value);
        case CONTAINS:
            return actual != null && value != null && actual.contains(value);
        default:
            return value == null ? actual == null : value.equals(actual);
        }
    }
}
