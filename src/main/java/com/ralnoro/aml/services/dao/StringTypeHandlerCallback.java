/*
 * Trims leading and trailing whitespace from strings both when iBatis binds them as statement
 * parameters and when it reads them from results, and passes null through unchanged.
 */
package com.ralnoro.aml.services.dao;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;

/**
 * Provides functionality for handling space-padded columns.  Removes any
 * leading/trailing spaces.
 */
public class StringTypeHandlerCallback implements TypeHandlerCallback {

    @Override
    public void setParameter(ParameterSetter parameterSetter, Object parameter) throws SQLException {
        if (parameter != null) {
            // Trimming follows String.trim, so "  AB " is bound as "AB" and an all-space "   "
            // becomes "", not null.
            parameterSetter.setString(((String)parameter).trim());
        }
        else {
            parameterSetter.setString((String)parameter);
        }
    }

    @Override
    public Object getResult(ResultGetter resultGetter) throws SQLException {
        // A null column value stays null rather than becoming an empty string.
        String value = resultGetter.getString();
        if (value != null) {
            return value.trim();
        }
        else {
            return value;
        }
    }

    @Override
    public Object valueOf(String value) {
        if (value != null) {
            return value.trim();
        }
        else {
            return value;
        }
    }

}
