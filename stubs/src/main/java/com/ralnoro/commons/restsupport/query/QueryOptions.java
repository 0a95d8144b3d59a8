/* Stand-in for the platform's REST query options (not served by any registry). */
package com.ralnoro.commons.restsupport.query;

import com.ralnoro.commons.expr.Expression;
import com.ralnoro.commons.expr.Function;
import com.ralnoro.commons.expr.SortKey;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * The options of a resource query: the filter expression, the sort keys, the page (start,
 * limit), whether a total count is wanted, and the fields and relationships to include.
 */
public class QueryOptions {

	private Expression filter;
	private List<SortKey> sortKeys;
	private Long start;
	private Integer limit;
	private boolean includeCountQuery;
	private Set<String> fields;
	private Set<String> relationships;

	public Expression getFilter() {
		return filter;
	}

	public void setFilter(Expression filter) {
		this.filter = filter;
	}

	/**
	 * ANDs the given expression with the current filter (or makes it the filter if there is none).
	 */
	public void addToFilter(Expression expression) {
		if (expression == null) {
			return;
		}
		if (filter == null) {
			filter = expression;
		} else {
			filter = new Function("and", Arrays.asList(filter, expression));
		}
	}

	public List<SortKey> getSortKeys() {
		return sortKeys;
	}

	public void setSortKeys(List<SortKey> sortKeys) {
		this.sortKeys = sortKeys;
	}

	public Long getStart() {
		return start;
	}

	public void setStart(Long start) {
		this.start = start;
	}

	public Integer getLimit() {
		return limit;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}

	public boolean isIncludeCountQuery() {
		return includeCountQuery;
	}

	public void setIncludeCountQuery(boolean includeCountQuery) {
		this.includeCountQuery = includeCountQuery;
	}

	public Set<String> getFields() {
		return fields;
	}

	public void setFields(Set<String> fields) {
		this.fields = fields;
	}

	public Set<String> getRelationships() {
		return relationships;
	}

	public void setRelationships(Set<String> relationships) {
		this.relationships = relationships;
	}
}
