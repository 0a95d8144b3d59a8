package com.ralnoro.aml.sar;

import com.adobe.fdf.FDFDoc;
import com.adobe.fdf.exceptions.FDFException;

import java.util.Properties;

/**
* <b>FdfDateField</b>
* 
* This class is a sub-class of FdfFormField.  It extends that class
* to implement the functionality involved in date fields.
* <p>
* It accepts and external user's profile as input and iteratively
* populates an SAR form based upon the input/rules in that profile.
*/
class FdfDateField extends FdfFormField 
{
	// Prefix of the month, day and year form fields.
	//	
	private String fieldBase;
	
	public static void main (String args[]) 
	{	
	}

	/**
	* This is the constructor for FdfDateField.  It loads data into the
	* member variables concerning the appropriate controls in the form's
	* properties.
	*/
	FdfDateField (String propertyBase, Properties fieldProps) 
	{
		// Parse properties for the field name prefix.
		//
		String fieldBaseProp = propertyBase + ".fieldBase";
		// The form fields set are this prefix plus "MM", "DD" and "YYYY".
		fieldBase = fieldProps.getProperty(fieldBaseProp);
	}

	/**
	* Splits the date into its month, day and year form fields.
	*/
	void populate(FDFDoc fdf) throws FDFException
	{
		// Check if data is present and continue if it is.
		//
		if (dbValue != null && !dbValue.equals("")) 
		{    
			// Values of other lengths leave populateField false, so shorter values write nothing.
			String month = "";
			String day = "";
			String year = "";
			
			boolean populateField = false;
			
			// Values longer than 10 characters are read year first;
			// values of exactly 10 characters are read month first.
			//
			if (dbValue.length() > 10)
			{
				year = dbValue.substring(0, 4);
				// Positions 4 and 7 are skipped as separators; "2020-01-15 00:00" gives year
				// "2020", month "01" and day "15", since day takes positions 8 and 9 and anything
				// after position 10 is ignored.
				month = dbValue.substring(5, 7);
				day = dbValue.substring(8, 10);
				populateField = true;
			}
			else if (dbValue.length() == 10) 
			{
				// "01/15/2020" gives month "01", day "15" and year "2020"; the separators at
				// positions 2 and 5 are skipped.
				month = dbValue.substring(0, 2);
				day = dbValue.substring(3, 5);
				year = dbValue.substring(6);                          
				populateField = true;
			}				
		
			// All three fields are written together or not at all.
			if (populateField)
			{
				// Set each separate date field.
				//		    
				String fieldName = fieldBase + "MM";
				fdf.SetValue (fieldName, month);
				fieldName = fieldBase + "DD";
				fdf.SetValue (fieldName, day);
				fieldName = fieldBase + "YYYY";
				fdf.SetValue (fieldName, year);
			}
		}
	}
	
	/**
	* Splits the date into its month, day and year form fields.
	*/
	void populate(FdfGenerator fdf)
	{
		// Check if data is present and continue if it is.
		//
		if (dbValue != null && !dbValue.equals("")) 
		{    
			String month = "";
			String day = "";
			String year = "";
			
			boolean populateField = false;
			
			// Values longer than 10 characters are read year first;
			// values of exactly 10 characters are read month first.
			//
			if (dbValue.length() > 10)
			{
				year = dbValue.substring(0, 4);
				month = dbValue.substring(5, 7);
				day = dbValue.substring(8, 10);
				populateField = true;
			}
			else if (dbValue.length() == 10) 
			{
				month = dbValue.substring(0, 2);
				day = dbValue.substring(3, 5);
				year = dbValue.substring(6);                          
				populateField = true;
			}				
		
			if (populateField)
			{
				// Set each separate date field.
				//		    
				String fieldName = fieldBase + "MM";
				fdf.setValue (fieldName, month);
				fieldName = fieldBase + "DD";
				fdf.setValue (fieldName, day);
				fieldName = fieldBase + "YYYY";
				fdf.setValue (fieldName, year);
			}
		}
	}
	
}
