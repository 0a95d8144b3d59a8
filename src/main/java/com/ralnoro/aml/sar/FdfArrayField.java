package com.ralnoro.aml.sar;

import com.adobe.fdf.FDFDoc;
import com.adobe.fdf.exceptions.FDFException;

import java.util.Properties;

/**
* <b>FdfArrayField</b>
* 
* This class is a sub-class of FdfFormField.  It extends that class
* to implement the functionality involved in fields populated 
* by arrays.  Generic logic executed in supclasses of FdfFormField:
* <p>
* It accepts and external user's profile as input and iteratively
* populates an SAR form based upon the input/rules in that profile.
*/
class FdfArrayField extends FdfFormField 
{
	// Instance variables.
	//
	// Mapping of char in array to SAR form field
	private Properties fieldMapper;
	
	public static void main (String args[]) 
	{	
	}

	/**
	* This is the constructor for FdfArrayField.  It loads data into the
	* fieldMapper member variable concerning the appropriate controls in
	* the form's properties.
	*/
	FdfArrayField (String propertyBase, Properties fieldProps) 
	{
		// Parse properties for the characters to map.
		//
		String valuesProp = propertyBase + ".values";
		// The ".values" property lists every character the field can hold; a missing property
		// makes values null and the loop below throws.
		String values = fieldProps.getProperty(valuesProp);
		
		fieldMapper = new Properties();
		
		for (int ii=0; ii < values.length(); ii++)
		{
			// Each single character becomes a key, so "ABC" maps keys "A", "B" and "C" to
			// properties base.A, base.B and base.C.
			String fieldValue =  values.substring(ii, ii+1);
			String property = propertyBase + "." + fieldValue;
			
			// Properties rejects a null value, so every listed character needs its own mapping
			// property.
			fieldMapper.setProperty(fieldValue, fieldProps.getProperty(property));
		}
	}

	/**
	* Sets the mapped form field for each character of the value.
	*/
	void populate(FDFDoc fdf) throws FDFException
	{
		// Check if data is present and continue if it is.
		//
		if (dbValue != null && !dbValue.trim().equals("")) 
		{  
			// Look up the form field mapped to each character.
			//
			for (int ii=1; ii <= dbValue.length(); ii++)
			{
				// The character itself is written as the value of its mapped field, so "AC" sets
				// the fields for "A" and "C" to "A" and "C".
				String fieldValue = dbValue.substring(ii-1, ii);
				String fieldName = fieldMapper.getProperty(fieldValue);
				
				// Characters with no mapping are skipped, and a repeated character sets the same
				// field again.
				if (fieldName != null)
				{
					fdf.SetValue(fieldName, fieldValue);
				}
			}
		}	
	}
	
	/**
	* Sets the mapped form field for each character of the value.
	*/
	void populate(FdfGenerator fdf)
	{
		// Check if data is present and continue if it is.
		//
		if (dbValue != null && !dbValue.trim().equals("")) 
		{  
			// Look up the form field mapped to each character.
			//
			for (int ii=1; ii <= dbValue.length(); ii++)
			{
				String fieldValue = dbValue.substring(ii-1, ii);
				String fieldName = fieldMapper.getProperty(fieldValue);
				
				if (fieldName != null)
				{
					fdf.setValue(fieldName, fieldValue);
				}
			}
		}
	}
}
