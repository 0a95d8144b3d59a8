/* Stand-in for the platform's REST support query result (not served by any registry). */
package com.ralnoro.commons.restsupport.query;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of results returned by a platform query, with the total number of matches.
 */
public class QueryResult<T> {

	private List<T> resultList = new ArrayList<T>();
	private long totalCount;

	public QueryResult() {
	}

	public QueryResult(List<T> resultList, long totalCount) {
		this.resultList = resultList;
		this.totalCount = totalCount;
	}

	public List<T> getResultList() {
		return resultList;
	}

	public void setResultList(List<T> resultList) {
		this.resultList = resultList;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}
}
