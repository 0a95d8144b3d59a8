package com.ralnoro.aml.services.dao.util;

/**
 * Names of the database products that the data access objects tell apart (as JDBC's
 * DatabaseMetaData.getDatabaseProductName reports them).
 */
public interface DBConstants {

	String DB_PRODUCT_ORACLE = "Oracle";

	String DB_PRODUCT_H2 = "H2";
}
