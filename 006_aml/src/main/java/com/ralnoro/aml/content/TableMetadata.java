/*
 * Holds a table's name, SQL expression or fragments, search level, fallback description and
 * columns, with the list fields created empty on first access. Localized descriptions are resolved
 * once per locale from UI metadata resources and cached. Cloning copies each column but shares the
 * other fields with the original.
 */
package com.ralnoro.aml.content;

import com.ralnoro.aml.service.util.MessageResourcesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * This class holds metadata for a table.
 */
public class TableMetadata implements Cloneable {
    String name;
    String sqlExpression;
    List<String> sqlExpressionFragments;
    String searchLevel;
    String description;
    /**
     * Caches descriptions per locale; a stored null reads back as a miss, so that locale is looked
     * up again on the next call.
     */
    Map<Locale,String> descriptions = new HashMap<Locale,String>();
    List<ColumnMetadata> columns;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription(Locale locale) {
        if (locale == null) locale = Locale.getDefault();
        String localizedDescription = descriptions.get(locale);
        if (localizedDescription == null) {
            // The key is the name plus ".txt", e.g. name "ALERTS" gives "ALERTS.txt"; if that
            // lookup yields null, the description from setDescription is used.
            localizedDescription = MessageResourcesUtil.getUiMetadataResources(locale).getString(name + ".txt");
            if (localizedDescription == null) {
                localizedDescription = description;
            }
            descriptions.put(locale, localizedDescription);
        }

        return localizedDescription;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSqlExpression() {
        return sqlExpression;
    }

    public void setSqlExpression(String sqlExpression) {
        this.sqlExpression = sqlExpression;
    }

    public List<String> getSqlExpressionFragments() {
        if (sqlExpressionFragments == null) {
            sqlExpressionFragments = new ArrayList<>();
        }
        return sqlExpressionFragments;
    }

    /**
     * Convenience method for checking whether this TableMetadata contains sql expression fragments or not.
     * @return true if this TableMetadata contains sql expression fragments, else returns false.
     */
    public boolean hasSqlExpressionFragments() {
        // Reads the field directly, so unlike getSqlExpressionFragments it never creates the list;
        // null and empty both give false.
        return CollectionUtils.isNotEmpty(sqlExpressionFragments);
    }

    public String getSearchLevel() {
        return searchLevel;
    }

    public void setSearchLevel(String searchLevel) {
        this.searchLevel = searchLevel;
    }

    public List<ColumnMetadata> getColumns() {
        if (columns == null) {
            columns = new ArrayList<>();
        }
        return columns;
    }

    @Override
    public Object clone() {
        try {
           // super.clone copies fields shallowly, so the clone shares the descriptions map and
           // sqlExpressionFragments list with this object.
           TableMetadata clone = (TableMetadata)super.clone();
           // Calling getColumns makes columns non-null on this object before the loop reads the
           // field directly.
           clone.columns = new ArrayList<>(getColumns().size());
           for ( ColumnMetadata column : columns ) {
               clone.columns.add((ColumnMetadata) column.clone());
           }
           return clone;
        }
        catch ( CloneNotSupportedException e ) {
           return null;
        }
      }
}
