/* Stand-in for the platform's sort key of a resource query (not served by any registry). */
package com.ralnoro.commons.expr;

/**
 * One key of a sort order: a property name and a direction (ascending by default).
 */
public class SortKey {

    private final String keyName;
    private boolean descending;

    public SortKey(String keyName) {
        this.keyName = keyName;
    }

    public String getKeyName() {
        return keyName;
    }

    public boolean isDescending() {
        return descending;
    }

    /** Makes this key descending; returns this key. */
    public SortKey descending() {
        this.descending = true;
        return this;
    }

    /** Makes this key ascending; returns this key. */
    public SortKey ascending() {
        this.descending = false;
        return this;
    }

    @Override
    public String toString() {
        return keyName + ":" + (descending ? "descending" : "ascending");
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SortKey)) {
            return false;
        }
        SortKey k = (SortKey) o;
        return descending == k.descending && (keyName == null ? k.keyName == null : keyName.equals(k.keyName));
    }

    @Override
    public int hashCode() {
        return (keyName == null ? 0 : keyName.hashCode()) * 2 + (descending ? 1 : 0);
    }
}
