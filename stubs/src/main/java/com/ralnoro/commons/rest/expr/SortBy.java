/* Stand-in for the platform's REST sortBy parameter parser (not served by any registry). */
package com.ralnoro.commons.rest.expr;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.commons.expr.SortKey;

/**
 * Reads a sortBy request parameter, a comma separated list of {@code name[:ascending|:descending]}.
 */
public final class SortBy {

    private SortBy() {
    }

    public static List<SortKey> parseSortKeys(String sortBy) {
        List<SortKey> keys = new ArrayList<SortKey>();
        if (sortBy == null) {
            return keys;
        }
        for (String item : sortBy.split(",")) {
            String[] parts = item.split(":");
            String name = parts[0].trim();
            if (name.isEmpty()) {
                continue;
            }
            SortKey key = new SortKey(name);
            if (parts.length > 1 && "descending".equalsIgnoreCase(parts[1].trim())) {
                key.descending();
            }
            keys.add(key);
        }
        return keys;
    }
}
