/*
 * Answers preference lookups by delegating to an injected SASPreferences client, which
 * setPreferencesService must supply before any lookup.
 */
package com.ralnoro.aml.service;

import com.ralnoro.svcs.prefs.client.SASPreferences;

import org.apache.log4j.Logger;

public class PreferencesServiceImpl extends PreferencesService {

	private SASPreferences wipPreferencesService;

	private static final Logger LOGGER = Logger.getLogger(PreferencesService.class);	

	public void setPreferencesService(SASPreferences wipPreferencesService) {
		this.wipPreferencesService = wipPreferencesService;	       
	}

	public String getPreference(String preferenceName) {
		return wipPreferencesService.getPreference(preferenceName);
	}

	public int getPreferenceAsInt(String preferenceName) {
		int intValue;
		String preferenceValue = wipPreferencesService.getPreference(preferenceName);
		try {
		    // A null, empty or blank value gives 0. Otherwise the raw, untrimmed text is parsed,
		    // so "42" gives 42, while " 42", "4.2" or "3000000000" fail to parse and give 0.
		    if(preferenceValue == null || preferenceValue.trim().length() == 0) {
		        intValue = 0;
		    } else {
		        intValue = Integer.parseInt(preferenceValue); 
		    }
		} catch (Exception e) {
			intValue = 0;
		}
		return intValue;
	}
}
