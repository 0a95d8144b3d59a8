package com.ralnoro.aml.service;

public class ColumnProperties {

    private String columnName;

    /**
     * When true, a null value in this column is to be read as zero.
     */
    private boolean treatNullAsZero;

    private String columnPrefix;

    /**
     * @return the columnName
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * @param columnName the columnName to set
     */
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * @return the treatNullAsZero
     */
    public boolean isTreatNullAsZero() {
        return treatNullAsZero;
    }

    /**
     * @param treatNullAsZero the treatNullAsZero to set
     */
    public void setTreatNullAsZero(boolean treatNullAsZero) {
        this.treatNullAsZero = treatNullAsZero;
    }

    /**
     * @return the columnPrefix
     */
    public String getColumnPrefix() {
        return columnPrefix;
    }

    /**
     * @param columnPrefix the columnPrefix to set
     */
    public void setColumnPrefix(String columnPrefix) {
        this.columnPrefix = columnPrefix;
    }

    /**
     * Fields are all immutable or primitive, so this copy shares no mutable state with the source.
     * It does not call super.clone.
     */
    @Override
    public ColumnProperties clone() {
        ColumnProperties newProps = new ColumnProperties();
        newProps.setColumnName(columnName);
        newProps.setColumnPrefix(columnPrefix);
        newProps.setTreatNullAsZero(isTreatNullAsZero());

        return newProps;
    }
}
