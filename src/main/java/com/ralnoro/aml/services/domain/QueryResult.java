/*
 * Collects query result columns in order and can turn them into a map from property name to value.
 */
package com.ralnoro.aml.services.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QueryResult {
    
    List<QueryResultColumn> queryResultColumns = new ArrayList<QueryResultColumn>();
 
    
    public void addQueryResultColumn(QueryResultColumn columnResult) {
        this.queryResultColumns.add(columnResult);
    }

    public List<QueryResultColumn> getQueryResultColumns() {
        return queryResultColumns;
    }

    /**
     * Replaces the list by reference. Passing null makes addQueryResultColumn and
     * getQueryResultColumnsAsMap throw a NullPointerException.
     */
    public void setQueryResultColumns(List<QueryResultColumn> queryResultColumns) {
        this.queryResultColumns = queryResultColumns;
    }

    public HashMap<String, Object> getQueryResultColumnsAsMap()
    {
        // Each column's property name becomes a key, and a later column with the same name
        // overwrites an earlier one. For example, columns x=1 and then x=2 give a map that holds
        // only x=2.
        HashMap<String, Object> resultsMap = new HashMap<String, Object>(queryResultColumns.size());
        for (QueryResultColumn res: queryResultColumns)
        {
            resultsMap.put(res.getPropertyName(), res.getPropertyValue());
        }
        return resultsMap;
    }

}
