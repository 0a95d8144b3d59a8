package com.ralnoro.aml.service;

/**
 * <b>Summary:</b><br/>
 * This interface defines the application Preferences Service API, which is to be used by other 
 * services interested in getting a Preference for a given preference key.
 * 
 *<p>
 *Sample Code (used from within another service component):
 *<code>
 *
 * preferencesService.getPreferenceAsInt(preference.getName());
 * 
 *</code>
 */
public interface PreferencesService {

	/**
	 * Name under which this service is looked up as a bean.
	 */
	public static final String BEAN_NAME = "appPreferencesService";
	
    /**
     *<b>Summary:</b><br/>
     *  This interface is used to find a preference for a given preference key and 
     *  return the value as a String.
     * 
     * @param preferenceName the preference key to lookup what preference value is set
     * @return The preference value as a String
     */
	public String getPreference(String preferenceName);
	
    /**
     *<b>Summary:</b><br/>
     *  This interface is used to find a preference for a given preference key and 
     *  return the value as an integer. If the Preference value is not found for a 
     *  preference key, or is not a number, then 0 is returned.
     * 
     * @param preferenceName the preference key to lookup what preference value is set
     * @return The preference value as an int
     */	
	public int getPreferenceAsInt(String preferenceName);	
}
