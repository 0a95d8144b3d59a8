package com.ralnoro.aml.services.domain;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Domain model for a dataset.
 */
public class Dataset {
	private String name;
	private List<DatasetColumn> datasetColumns;
	
	public Dataset() {}
	
	public Dataset(String dsName) {
		this.name = dsName;
	}
	
    /**
     * Hashes only the name, matching equals; a null name still hashes without error.
     */
    public int hashCode() {
    	return new HashCodeBuilder(27449, 53).append(getName()).toHashCode();
    }

     /**
      * Two datasets are equal when their names are equal, including both null; columns are
      * ignored.
      */
     public boolean equals(final Object obj) {
    	 // instanceof is false for null, so null is never equal.
    	 if (!(obj instanceof Dataset)) 
    		 return false;
    	 else if (obj == this) 
    		 return true;

    	 // Safe cast: the instanceof check above rejects anything else.
    	 Dataset rhs = (Dataset)obj;
    	 return new EqualsBuilder()
    		 .append(this.getName(), rhs.getName())
    		 .isEquals();
    }
     
	/**
	 * @return String - Dataset name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @param String - Dataset name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return List<DatasetColumn> - Collection of Columns for this Dataset
	 */
	public List<DatasetColumn> getDatasetColumns() {
		// Replaces null with the shared immutable empty list, so adding to the result throws
		// UnsupportedOperationException until a real list is set.
		if (datasetColumns == null) {
			datasetColumns = Collections.emptyList();
		}
		return datasetColumns;
	}

	/**
	 * @param List<DatasetColumn> - Collection of Columns for this Dataset
	 */
	public void setDatasetColumns(List<DatasetColumn> datasetColumns) {
			// Null is accepted here; the getter turns it into an empty list later.
			this.datasetColumns = datasetColumns;
	}
	
}
