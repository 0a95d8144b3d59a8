package com.ralnoro.aml.service;

import com.ralnoro.commons.expr.SortKey;

import java.util.ArrayList;
import java.util.List;

/**
 * One sort key of a list request: the name of the property to sort on and the direction.
 */
public class SortBy {

	/** The sort direction. */
	public enum DIRECTION {
		ASCENDING("ASC"), DESCENDING("DESC");

		private final String sql;

		DIRECTION(String sql) {
			this.sql = sql;
		}

		/** The direction as SQL writes it in an ORDER BY clause: ASC or DESC. */
		public String value() {
			return sql;
		}
	}

	private String fieldName;

	private DIRECTION direction;

	/**
	 * Neither argument is checked, so a null field name or direction is kept as given.
	 */
	public SortBy(String fieldName, DIRECTION direction) {
		this.fieldName = fieldName;
		this.direction = direction;
	}

	public String getFieldName() {
		return fieldName;
	}

	public DIRECTION getDirection() {
		return direction;
	}

	/**
	 * The sort keys of a request, as the REST controllers read them, as SortBy objects; null gives
	 * null.
	 */
	public static List<SortBy> fromSortKeys(List<SortKey> sortKeys) {
		if (sortKeys == null) {
			return null;
		}
		// An empty key list gives an empty list, not null.
		List<SortBy> sortBys = new ArrayList<SortBy>(sortKeys.size());
		for (SortKey key : sortKeys) {
			// Any key that is not descending sorts ascending.
			sortBys.add(new SortBy(key.getKeyName(), key.isDescending() ? DIRECTION.DESCENDING : DIRECTION.ASCENDING));
		}
		return sortBys;
	}
}
