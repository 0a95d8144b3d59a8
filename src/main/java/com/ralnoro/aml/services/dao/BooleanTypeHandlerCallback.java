package com.ralnoro.aml.services.dao;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;
import java.sql.Types;

/**
 * Provides functionality to write boolean parameters to and read booleans from
 * the DB. Since not all databases directly support the native boolean type,
 * booleans are stored as strings and up conversion to Boolean objects is
 * handled automatically.
 */
public class BooleanTypeHandlerCallback implements TypeHandlerCallback {

	/**
	 * Booleans are stored as the strings "1" and "0". Any other non-null column value fails when
	 * read.
	 */
	public static final String TRUE_VALUE = "1";
	public static final String FALSE_VALUE = "0";

	/**
	 * Returns the Boolean object contained in the specified parameter column.
	 * This method is automatically called by iBatis.
	 */
	@Override
	public Object getResult(ResultGetter getter) throws SQLException {
		return stringToBoolean(getter.getString());
	}

	@Override
	public void setParameter(ParameterSetter setter, Object parameter)
			throws SQLException {
		if (parameter == null)
			setter.setNull(Types.VARCHAR);
		else
			setter.setString(booleanToString(((Boolean) parameter)));

	}

	@Override
	public Object valueOf(String value) {
		return stringToBoolean(value);
	}

	private String booleanToString(Boolean value) {
		if (value == null)
			return null;

		return value ? TRUE_VALUE : FALSE_VALUE;
	}

	/**
	 * Maps "1" to true, "0" to false and null to null. Anything else, e.g. "Y" or " 1", throws a
	 * RuntimeException that names the value.
	 */
	private Boolean stringToBoolean(String value) {
		if (TRUE_VALUE.equals(value))
			return true;
		else if (FALSE_VALUE.equals(value))
			return false;
		else if(value==null) return null;
		else {
			String msg = "Unexpected value \"" + value+ "\" in stringToBoolean()";
			throw new RuntimeException(msg);
		}
	}

}
