/*
 * Collects typed values and later binds them to a JDBC PreparedStatement, one placeholder each.
 * The add methods append a value with its type tag, and setParametersOnStatement walks the list in
 * insertion order. So the order of add calls must match the order of the placeholders in the SQL.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.service.PreparedStatementParam.PARAM_TYPE;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PreparedStatementParamList {
	
		List<PreparedStatementParam> preparedStatementParams;
		
		public PreparedStatementParamList() {
			preparedStatementParams = new ArrayList<PreparedStatementParam>();
		}
		
		public void addParam(Object paramValue, PreparedStatementParam.PARAM_TYPE paramType) {
			PreparedStatementParam param = new PreparedStatementParam(paramValue, paramType);
			preparedStatementParams.add(param);
		}
		
		public void addStringParam(String paramValue) {
			PreparedStatementParam param = new PreparedStatementParam(paramValue, PARAM_TYPE.STRING);
			preparedStatementParams.add(param);
		}
		
		/**
		 * Wraps the value in percent signs so a LIKE comparison matches it anywhere, e.g. "abc"
		 * becomes "%abc%"; a null value becomes "%null%".
		 */
		public void addWildcardedStringParam(String paramValue) {
			String value = addWildcard(paramValue);
			PreparedStatementParam param = new PreparedStatementParam(value, PARAM_TYPE.STRING);
			preparedStatementParams.add(param);
		}
		
		public void addIntParam(int paramValue) {
			PreparedStatementParam param = new PreparedStatementParam(paramValue, PARAM_TYPE.INT);
			preparedStatementParams.add(param);		
		}
		
		/**
		 * Integer.valueOf throws NumberFormatException on non-numeric or out-of-range text, so bad
		 * input fails here rather than at binding.
		 */
		public void addIntParam(String paramValue) {
			PreparedStatementParam param = new PreparedStatementParam(Integer.valueOf(paramValue), PARAM_TYPE.INT);
			preparedStatementParams.add(param);		
		}
		
		public void addLongParam(long paramValue) {
			PreparedStatementParam param = new PreparedStatementParam(paramValue, PARAM_TYPE.LONG);
			preparedStatementParams.add(param);		
		}
		
		public void addLongParam(String paramValue) {
			PreparedStatementParam param = new PreparedStatementParam(Long.valueOf(paramValue), PARAM_TYPE.LONG);
			preparedStatementParams.add(param);		
		}
		
		private String addWildcard(String value) {
			return "%" + value + "%";
		}
		
		/**
		 * startingIndex is the JDBC position of the first value; with 2 and three values, they
		 * bind to 2, 3 and 4.
		 */
		public void setParametersOnStatement(PreparedStatement pStmt, int startingIndex)throws SQLException {
			
			int index = startingIndex;
					
			for (PreparedStatementParam param : preparedStatementParams) {
				
				
				switch(param.getParamType()) {
				
					case INT:
						// addIntParam boxes values as Integer; a value of another type added
						// through addParam with INT throws ClassCastException here.
						pStmt.setInt(index, (Integer) param.getParamValue());
						break;
					
					case LONG:
						pStmt.setLong(index, (Long) param.getParamValue());
						break;
				
					case STRING:
						pStmt.setString(index, (String) param.getParamValue());
						break;
					
					// Other tags set nothing, but index still advances, so their placeholder
					// position is left unset.
					default:
						break;
				}
				
				index++;
				
			}
			
		}
		
}
