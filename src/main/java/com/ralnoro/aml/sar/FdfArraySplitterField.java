package com.ralnoro.aml.sar;

import com.adobe.fdf.FDFDoc;
import com.adobe.fdf.exceptions.FDFException;

import java.util.Properties;

/**
* <b>FdfArraySplitterField</b>
* 
* This class is a sub-class of FdfFormField.  It extends that class
* to implement the functionality involved in fields with multiple
* sub-fields that have to be "split" and output amongst non-contiguous
* controls (i.e. - PDF file input fields).
* <p>
* It accepts and external user's profile as input and iteratively
* populates an SAR form based upon the input/rules in that profile.
*/
class FdfArraySplitterField extends FdfFormField 
{
	// Instance variables.
	//
	// Array variables that control the splitting of read-in data into fields.
	private String[] fields;
	
	private int[] lengths;

	private int requiredFieldLength = 0;
	
	
	public static void main (String args[]) 
	{	
	}

	/**
	* This is the constructor for FdfArraySplitterField.  It loads data
	* into the member variables concerning the appropriate controls in
	* the form's properties.
	*/
	FdfArraySplitterField (String propertyBase, Properties fieldProps) 
	{
		// Parse properties for number of sub-fields to split to.
		//
		String numFieldsProp = propertyBase + ".numFields";
		// A missing or non-numeric numFields property throws NumberFormatException here.
		int numFields = Integer.parseInt(fieldProps.getProperty(numFieldsProp));
		
		// Instantiate instance variables.
		//
		fields = new String[numFields];
		lengths = new int[numFields];
		
		// Parse properties fo capture split-field names and lengths.
		//
		for (int ii=1; ii <= numFields; ii++)
		{
			String fieldNameProp = propertyBase + ".fieldName" + ii;
			String fieldName = fieldProps.getProperty(fieldNameProp);
			fields[ii-1] = fieldName;
			
			String fieldLengthProp = propertyBase + ".fieldLength" + ii;
			int fieldLength = Integer.parseInt(fieldProps.getProperty(fieldLengthProp));
			lengths[ii-1] = fieldLength;
			// The total of all lengths is the exact value length populate accepts; e.g. lengths 3,
			// 2 and 4 require 9 characters.
			requiredFieldLength += fieldLength; 
		}
	}

	/**
	* Splits the value across the configured sub-fields.
	*/
	void populate(FDFDoc fdf) throws FDFException
	{
		// Values containing an underscore, or not exactly requiredFieldLength long, write nothing
		// at all.
		int cursorPosition = 0;
		
		// Check if data is present and continue if it is.
		// Also make sure there are no underscores in the field and that
		// the appropriate amount of data is present.
		//
		if (dbValue != null && !dbValue.trim().equals("") &&
		    dbValue.indexOf("_") == -1 && dbValue.length() == requiredFieldLength) 
		{    
			String fieldName;
			
			for (int ii=0; ii<fields.length; ii++)
			{
				fieldName = fields[ii];
				
				String fieldValue;
				
				// If this is not the last element, substring based upon stored length.
				// Otherwise, substring everything remaining in the pre-build dbValue string.
				//
				if (ii != fields.length-1)
				{ 
					// With lengths 3, 2 and 4, "123456789" gives "123" and "45" from the first two
					// fields.
					fieldValue =  dbValue.substring(cursorPosition, cursorPosition + lengths[ii]);
					cursorPosition += lengths[ii];
				}
				else
				{
					// The last field takes the rest, which the length check makes equal to its
					// configured length; with the example that is "6789".
					fieldValue =  dbValue.substring(cursorPosition);
				}
				
				fdf.SetValue (fieldName, fieldValue);
			}
		}
	}
	
	/**
	* Splits the value across the configured sub-fields.
	*/
	void populate(FdfGenerator fdf)
	{
		int cursorPosition = 0;
		
		// Check if data is present and continue if it is.
		// Also make sure there are no underscores in the field and that
		// the appropriate amount of data is present.
		//
		if (dbValue != null && !dbValue.trim().equals("") &&
		    dbValue.indexOf("_") == -1 && dbValue.length() == requiredFieldLength) 
		{   
			String fieldName;
			
			for (int ii=0; ii<fields.length; ii++)
			{
				fieldName = fields[ii];
				
				String fieldValue;
				
				// If this is not the last element, substring based upon stored length.
				// Otherwise, substring everything remaining in the pre-build dbValue string.
				//
				if (ii != fields.length-1)
				{ 
					fieldValue =  dbValue.substring(cursorPosition, cursorPosition + lengths[ii]);
					cursorPosition += lengths[ii];
				}
				else
				{
					fieldValue =  dbValue.substring(cursorPosition);
				}
				
				fdf.setValue (fieldName, fieldValue);
			}
		}
	}
}
