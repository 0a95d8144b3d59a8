package com.ralnoro.aml.services.domain;

import java.util.List;

/**
 * One page of results together with the total number of results the query matched.
 */
public class ListWithTotalCount<T> {

	private List<T> resultList;
	/**
	 * The count is boxed, so it can be null. hasResults never looks at it.
	 */
	private Long count;

	public ListWithTotalCount() {
	}

	public ListWithTotalCount(List<T> resultList, Long count) {
		this.resultList = resultList;
		this.count = count;
	}

	public List<T> getResultList() {
		return resultList;
	}

	public void setResultList(List<T> resultList) {
		this.resultList = resultList;
	}

	public Long getCount() {
		return count;
	}

	public void setCount(Long count) {
		this.count = count;
	}

	public boolean hasResults() {
		// A null list and an empty list both count as having no results.
		return resultList != null && !resultList.isEmpty();
	}
}
