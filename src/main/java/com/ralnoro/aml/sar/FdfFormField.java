package com.ralnoro.aml.sar;

import com.adobe.fdf.FDFDoc;
import com.adobe.fdf.exceptions.FDFException;

/**
* <b>FdfFormField</b>
* 
* This abstract class is meant to house logic used by more than one
* sub-class.  It is implemented by more than one unique sub-class.
* Each implementation accesses a generic set of rules from the 
* form's properties file and exports data accordingly
* based on the sub-class type.  
* <p>
* Ultimately, upon execution, each "form" that uses this class, will
* be traversed and populated by this class and export objects via
* FDFDoc or FdfGenerator.
*/
abstract class FdfFormField 
{
	// Instance variables.
	//
	// This variable holds the value brought in from the database.
	//
	protected String dbValue = null;

	/**
	* Writes this field's value into the given FDF document.
	*/
	abstract void populate(FDFDoc fdf) throws FDFException;
	
	/**
	 * Writes this field's value through an FdfGenerator; the same rules apply as for FDFDoc.
	 */
	abstract void populate(FdfGenerator fdf);
	
	/**
	* This method returns the value held for this field.
	*/
	protected String getDbValue()
	{
	   return dbValue;
	}
	
	/**
	* This method sets the value held for this field.  It
	* gets data from populated GenericPdfSARForm 
	* when instantiated.
	*/
	protected void setDbValue(String value)
	{
	   // No copy or trimming is done here; callers trim before setting.
	   dbValue = value;
	}
	
}
