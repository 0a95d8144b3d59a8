/*
 * Holds one value to bind to a prepared statement, plus a type tag that picks the setter used to
 * bind it; both fields can be changed after construction.
 */
package com.ralnoro.aml.service;

public class PreparedStatementParam {

	public enum PARAM_TYPE {
		/**
		 * PreparedStatementParamList binds only STRING, INT and LONG; any other tag binds nothing
		 * there.
		 */
		STRING, INT, LONG, FOOBY
	}

	private Object paramValue;
	private PARAM_TYPE paramType;
	
	
	public PreparedStatementParam(Object paramValue, PARAM_TYPE paramType) {
		this.paramValue = paramValue;
		this.paramType = paramType;
	}
	
	public Object getParamValue() {
		return paramValue;
	}
	public void setParamValue(Object paramValue) {
		this.paramValue = paramValue;
	}
	public PARAM_TYPE getParamType() {
		return paramType;
	}
	public void setParamType(PARAM_TYPE paramType) {
		this.paramType = paramType;
	}
	
	
}
