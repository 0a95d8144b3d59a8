package com.ralnoro.aml.content;

import java.util.ArrayList;

/**
 * ReportsContent 
 */
public class ReportsContent  
{
	
	/**
	 * Null until setSections is called; the list passed in is kept as is, not copied.
	 */
	private ArrayList sections;
	
	/**
	 * Public constructor
	 */
	public ReportsContent() {
		super();
	}   
	
	/**
	 * @return the sections
	 */
	public ArrayList getSections() {
		return sections;
	}

	/**
	 * @param list the sections to set
	 */
	public void setSections(ArrayList list) {
		sections = list;
	}

}
