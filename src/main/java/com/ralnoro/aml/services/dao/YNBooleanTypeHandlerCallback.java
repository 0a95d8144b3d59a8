package com.ralnoro.aml.services.dao;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;
import java.sql.Types;

/**
 * iBATIS type handler that maps Boolean values to "Y" or "N" columns. Null maps to SQL null both
 * ways.
 */
public class YNBooleanTypeHandlerCallback implements TypeHandlerCallback  
{

	/**
	 * Database value for true
	 */
    public static final String TRUE_VALUE  = "Y";
	/**
	 * Database value for false
	 */
    public static final String FALSE_VALUE  = "N";
    
	/**
	 * Get the result using the ResultGetter
	 * @param 	getter the {@link ResultGetter} to get the result
	 * @return 	Object the result
	 * @throws 	SQLException Exception if an error occurs in accessing the database
	 */
	@Override
	public Object getResult(ResultGetter getter) throws SQLException 
    {
    	return stringToBoolean(getter.getString());
	}

	/** 
	 * Set the parameter using the ParameterSetter
	 * @param 	setter the {@link ParameterSetter} used to get the result
	 * @param 	parameter the object that will be set using the ParameterSetter
	 * @throws 	SQLException 	Exception instance of SQLException
	 */
	@Override
	public void setParameter(ParameterSetter setter, Object parameter) throws SQLException 
    {
        if (parameter == null) {
        	setter.setNull(Types.VARCHAR);
        } else {
        	setter.setString(booleanToString((Boolean)parameter));
        }
	}

	/**
	 * Get a object by parsing the string
	 * @param 	s the string to be parsed
	 * @return 	Object the object created from the string
	 */
	@Override
	public Object valueOf(String s) 
	{
		return stringToBoolean(s);
	}
    
	/**
	 * Get a string from a boolean
	 * @param 	b the boolean
	 * @return 	String the string representation of the boolean
	 */
	private String booleanToString(Boolean b) 
	{
		String result = null;

		if (b!=null)
		{
			result = (b.booleanValue() ? TRUE_VALUE: FALSE_VALUE);			
		}
		
        return result;
	}
	
	/**
	 * Get a boolean from a string
	 * @param 	s the string to be parsed
	 * @return 	Boolean the boolean representation of the string
	 */
    private Boolean stringToBoolean(String s) 
    {
    	Boolean result = null;
    	
        // Matching is exact and case-sensitive. For example, "y" is not accepted.
        if (TRUE_VALUE.equals(s)) {
            result = Boolean.TRUE;
        } 
        else if (FALSE_VALUE.equals(s)) {
            result = Boolean.FALSE;
        }
        
        else if (s == null){
            // result stays null
        } 
        
        else {
        	String message = "Unexpected value \"" + s + "\" in stringToBoolean()";
			throw new RuntimeException (message);
        }        

        return result;
    }
}
