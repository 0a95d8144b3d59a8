/* Stand-in for the platform's metadata search filter (not served by any registry). */
package com.ralnoro.services.information;

import java.util.Map;

/**
 * A metadata search: the type of object sought, its name, a condition and the protocols of the
 * repositories to search.
 */
public class Filter {

    private String type;
    private String name;
    private FilterComponent filterComponent;

    public Filter() {
    }

    /** A filter with one condition. */
    public Filter(String attribute, int comparison, String value) {
        this.filterComponent = new FilterComponent(attribute, comparison, value);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFilterComponent(FilterComponent filterComponent) {
        this.filterComponent = filterComponent;
    }

    /** A protocol of the repositories to search (the metadata server of this stand-in has one). */
    public void addProtocol(String protocol) {
    }

    /**
     * Whether an object of the given type, name and attribute values is selected.
     */
    public boolean accept(String objectType, String objectName, Map<String, String> attributes) {
        if (type != null && !type.equals(objectType)) {
            return false;
        }
        if (name != null && !name.equals(objectName)) {
            return false;
        }
        return filterComponent == null || filterComponent.accept(attributes);
    }
}
