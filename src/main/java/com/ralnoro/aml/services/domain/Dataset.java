package com.ralnoro.aml.services.domain;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Identity is the dataset name alone, so two instances with different columns but the same name
 * are equal.
 */
public class Dataset {

	private String name;
	private List<DatasetColumn> datasetColumns;

	public Dataset() {
	}

	public Dataset(final String dsName) {
		this.name = dsName;
	}

	/**
	 * Return a hash code based on the name.
	 */
	@Override
	public int hashCode() {
		// Hashes only the name, matching equals; changing the name while the object sits in a hash
		// set or map strands it there. A null name is allowed.
		return new HashCodeBuilder(27449, 53).append(this.getName())
				.toHashCode();
	}

	/**
	 * Returns true if another dataset has the same name.
	 */
	@Override
	public boolean equals(final Object obj) {
		// The instanceof check also rejects null, and it accepts subclasses.
		if (!(obj instanceof Dataset)) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		final Dataset rhs = (Dataset) obj;
		return new EqualsBuilder().append(this.getName(), rhs.getName())
				.isEquals();
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * @return the datasetColumns
	 */
	public List<DatasetColumn> getDatasetColumns() {
		// A null column list reads back as an immutable empty list, so adding to the result
		// throws; use the setter to replace it.
		if (datasetColumns == null) {
			datasetColumns = Collections.emptyList();
		}
		return datasetColumns;
	}

	/**
	 * @param datasetColumns
	 *            the datasetColumns to set
	 */
	public void setDatasetColumns(final List<DatasetColumn> datasetColumns) {
		this.datasetColumns = datasetColumns;
	}

}
