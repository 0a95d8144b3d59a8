package com.ralnoro.aml.service.util;

import com.ralnoro.aml.content.AssessmentListContent;

import java.util.Comparator;

/**
 * Compare the Assessment and determine the priority -- concerning triggered Risk Classifications
 */

public class AssessmentComparatorUtil implements Comparator 
{

	/**
     * This default constructor.
     */
	public 
	AssessmentComparatorUtil()
	{
		super();
	}
	public int compare( Object content1, Object content2) 
	{
	    try 
	    {
     		// Only the compare below uses these two values. The casts throw for other types, and
     		// the catch turns that into 0.
     		String subject1 =  ((AssessmentListContent)content1).getTriggeredRiskClassifications();
    		String subject2 =  ((AssessmentListContent)content2).getTriggeredRiskClassifications(); 

    		// A null value sorts before everything, and two null values are equal.
    		if (subject1 == null)
                return (subject2 == null ? 0 : -1);
    		if (subject2 == null)
                return 1;
            
    		return subject1.compareTo(subject2);
	    } catch(Exception e) 
	    {
	    }
	    
	    return 0;
	}

	
}
