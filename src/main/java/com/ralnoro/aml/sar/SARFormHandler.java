package com.ralnoro.aml.sar;

import java.util.Properties;

/**
* <b>SARFormHandler</b>
* 
* Creates the FdfFormField sub-class that matches a field type.
*/
class SARFormHandler 
{
	/**
	* Returns a new instance of the FdfFormField sub-class named by
	* fieldType, or null if the type is unknown.
	*/
	FdfFormField getFieldFromType(String fieldType, String propertyBase, Properties fieldProps) 
	{
		FdfFormField formField;
	
		// A null fieldType throws NullPointerException here rather than returning null.
		if (fieldType.equals("direct")) 
		{
			formField = new FdfDirectField (propertyBase, fieldProps);
		}
		else if (fieldType.equals("splitter"))
		{
			// Plain splitters leave numFields at zero, so values fill fields from position 1 with
			// no length limit.
			formField = new FdfSplitterField (propertyBase, fieldProps, false);
		}
		else if (fieldType.equals("arraysplitter"))
		{
			formField = new FdfArraySplitterField (propertyBase, fieldProps);
		}
		else if (fieldType.equals("date"))
		{
			formField = new FdfDateField (propertyBase, fieldProps);
		}
		else if (fieldType.equals("rjsplitter"))
		{
			formField = new FdfSplitterField (propertyBase, fieldProps, true);
		}
		else if (fieldType.equals("array"))
		{
			formField = new FdfArrayField (propertyBase, fieldProps);
		}
		else 
		{
			// Unknown types yield null, and callers skip null entries.
			formField = null;
		}
		
		return formField;
	}

}
