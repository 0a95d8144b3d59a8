package com.ralnoro.aml.sar;

import com.adobe.fdf.FDFDoc;
import com.adobe.fdf.exceptions.FDFException;

import java.util.Properties;

/**
* <b>FdfDirectField</b>
* 
* This class is a sub-class of FdfFormField.  It extends that class
* to implement the functionality involved in a field that interacts
* directly with an SAR form's corresponding field.
* <p>
* It accepts and external user's profile as input and iteratively
* populates an SAR form based upon the input/rules in that profile.
*/
class FdfDirectField extends FdfFormField 
{
	// Name of the form field to set.
	//	
	private String fieldName;
	
	/**
	* This is the constructor for FdfDirectField.  It loads data into the
	* member variables concerning the appropriate controls in the form's
	* properties.
	*/
	FdfDirectField (String propertyBase, Properties fieldProps) 
	{
		// Parse properties for the form field name.
		//
		String fieldNameProp = propertyBase + ".fieldName";
		// A missing ".fieldName" property leaves fieldName null; nothing here checks it.
		fieldName = fieldProps.getProperty(fieldNameProp);
	}

	/**
	* Sets the form field to the whole value.
	*/
	void populate(FDFDoc fdf) throws FDFException
	{
		// Check if data is present and continue if it is.
		//
		if (dbValue != null && !dbValue.trim().equals("")) 
		{  
					// Unlike the blank check, the value is written untrimmed.
					fdf.SetValue(fieldName, dbValue);
		}
	}
	
	/**
	* Sets the form field to the whole value.
	*/
	void populate(FdfGenerator fdf)
	{
		// Check if data is present and continue if it is.
		//
		if (dbValue != null && !dbValue.trim().equals("")) 
		{  
				fdf.setValue(fieldName, dbValue);
		}
	}
	
}
