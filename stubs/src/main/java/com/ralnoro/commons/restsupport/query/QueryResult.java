/* Stand-in for the platform's REST support query result (not served by any registry). */
package com.ralnoro.commons.restsupport.query;

import java.util.List;

/**
 * One page of results returned by a platform query.
 */
public class QueryResult<T> {

	private final List<T> resultList;

	public QueryResult(List<T> resultList) {
		this.resultList = resultList;
	}

	public List<T> getResultList() {
		return resultList;
	}
}
