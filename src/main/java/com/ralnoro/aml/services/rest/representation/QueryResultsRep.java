package com.ralnoro.aml.services.rest.representation;

import java.util.List;

/**
 * The rows a query returned, with the total count of rows the query matched.
 */
public class QueryResultsRep {
	private List<Object> results;
	/**
	 * Set independently of results; nothing here ties it to the size of results.
	 */
	private Long count;

	public QueryResultsRep() {
	}

	public List<Object> getResults() {
		return results;
	}

	public void setResults(List<Object> results) {
		this.results = results;
	}

	public Long getCount() {
		return count;
	}

	public void setCount(Long count) {
		this.count = count;
	}
}
