/*
 * Turns the page request into layout hints: the request locale gives a text orientation, which
 * alignRight and alignLeft map to "left" or "right", while setWrap reads the Accept-Language
 * header on its own.
 */
package com.ralnoro.aml.util;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.PageContext;

import java.awt.ComponentOrientation;
import java.util.Locale;

public final class ViewUtils {

	public static Locale getLocale(PageContext pageContext) {
		return pageContext.getRequest().getLocale();

	}
	
	public static ComponentOrientation getOrientation(PageContext pageContext) {
		return ComponentOrientation.getOrientation(getLocale(pageContext));
	}
	
	public static String alignRight(PageContext pageContext) {
		String alignRight = null;
		
		// In a right-to-left locale such as Arabic the ends swap, so "right" becomes "left".
		if (getOrientation(pageContext).isLeftToRight()) {
			alignRight = "right";
		} else {
			alignRight = "left";
		}		
		return alignRight;
	}
	
	public static String alignLeft(PageContext pageContext) {
		String alignLeft = null;
		
		if (getOrientation(pageContext).isLeftToRight()) {
			alignLeft = "left";
		} else {
			alignLeft = "right";
		}			
		return alignLeft;
	}  
	
	
	public static String setWrap(PageContext pageContext) {
		String wrap = null;
		
		//get request language is first 2 characters, 	
		HttpServletRequest req = (HttpServletRequest) pageContext.getRequest(); 
		String acceptLanguage = req.getHeader("Accept-Language");
		// A missing header or one shorter than two characters gives an empty code, which matches
		// no language below.
		String language = (acceptLanguage != null && acceptLanguage.length() >= 2) ? acceptLanguage.substring(0,2) : "";
		
		//if chinese, korean or japanese, no wrap
		if (language.equalsIgnoreCase("zh") || language.equalsIgnoreCase("ja") || language.equalsIgnoreCase("ko")) {
			wrap = "nowrap";
		} 
		// Null for every other language.
		return wrap;
	}		
	
	
	
	 
}
