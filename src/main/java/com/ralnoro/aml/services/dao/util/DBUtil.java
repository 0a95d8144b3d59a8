package com.ralnoro.aml.services.dao.util;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.UncategorizedSQLException;
import org.springframework.jdbc.support.SQLErrorCodeSQLExceptionTranslator;

/**
 * Database helpers for the data access objects.
 */
public final class DBUtil {

	/**
	 * Only static helpers are offered, so the private constructor blocks instances.
	 */
	private DBUtil() {
	}

	/**
	 * Reads the product name and version from the connection's DatabaseMetaData.
	 */
	public static DBProduct getDatabaseProduct(Connection con) throws SQLException {
		DatabaseMetaData md = con.getMetaData();
		return new DBProduct(md.getDatabaseProductName(), md.getDatabaseProductVersion());
	}

	/**
	 * Throws the SQLException translated, by the error codes of the given product, into Spring's
	 * unchecked DataAccessException hierarchy.
	 */
	public static void handleSQLException(SQLException ex, DBProduct product) throws RuntimeException {
		// With no product, the translator is built without product-specific error codes.
		SQLErrorCodeSQLExceptionTranslator translator = product != null
				? new SQLErrorCodeSQLExceptionTranslator(product.getName())
				: new SQLErrorCodeSQLExceptionTranslator();
		// "SQL" is only the task label used in the exception message. No SQL text is passed.
		DataAccessException dae = translator.translate("SQL", null, ex);
		// translate can return null when nothing matches. The fallback still keeps the original
		// SQLException as its cause.
		if (dae == null) {
			throw new UncategorizedSQLException("SQL", null, ex);
		}
		// This method never returns normally, because every path throws.
		throw dae;
	}
}
