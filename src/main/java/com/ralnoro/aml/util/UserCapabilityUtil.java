/*
 * Builds, per locale, an alphabetically sorted list of translated capability descriptions and a
 * map from each capability to its position in that list. Either public getter triggers the shared
 * load on first use for a locale. That load fills both caches together, so the index stored for a
 * capability points at its own description. All cache access runs under the class lock, and
 * entries are never removed, so the caches grow by one pair per distinct locale requested.
 */
package com.ralnoro.aml.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class UserCapabilityUtil {
    private static Map<Locale, List<String>> sortedCapabilityDescriptions = new HashMap<Locale, List<String>>();
    private static Map<Locale, Map<UserCapability, Integer>> capabilityToDescriptionMaps =
        new HashMap<Locale, Map<UserCapability, Integer>>();

    /**
     * The check is done under the class lock, which the load also holds, so a locale is loaded
     * once and readers never run while a load is writing.
     */
    public static synchronized List<String> getSortedCapabilityDescriptions(Locale locale) {
        List<String> sortedTranslations = sortedCapabilityDescriptions.get( locale );
        if (sortedTranslations == null) {
            loadSortedCapabilityTranslations( locale );
            sortedTranslations = sortedCapabilityDescriptions.get( locale );
        }
        return sortedTranslations;
    }
    
    /**
     * Returns the cached map object itself, shared by all callers for that locale. Each value is
     * the index to read from the list that getSortedCapabilityDescriptions returns for the same
     * locale.
     */
    public static synchronized Map<UserCapability, Integer> getCapabilityDescriptionMap( Locale locale ) {
        Map<UserCapability, Integer> capabilityDescriptionMap = capabilityToDescriptionMaps.get( locale );
        if (capabilityDescriptionMap == null) {
            loadSortedCapabilityTranslations( locale );
            capabilityDescriptionMap = capabilityToDescriptionMaps.get( locale );
        }
        return capabilityDescriptionMap;
    }
    
    private static synchronized void loadSortedCapabilityTranslations(Locale locale) {
        class Translation implements Comparable<Translation> {
            public UserCapability capability;
            public String translatedText;
            
            public Translation( UserCapability capability, String translatedText ) {
                this.capability = capability;
                this.translatedText = translatedText;
            }
            
            @Override
            public int hashCode() {
                return capability.hashCode() + translatedText.hashCode();
            }
            
            @Override
            public boolean equals(Object other) {
                if ( other == this ) {
                    return true;
                }
                else if ( other == null ) {
                    return false;
                }
                else if ( !(other instanceof Translation) ) {
                    return false;
                }
                
                Translation otherTran = (Translation)other;
                
                return capability.equals( otherTran.capability ) && translatedText.equals( otherTran.translatedText );
            }

            public int compareTo(Translation o) {
                // String.compareTo compares UTF-16 code units rather than using locale collation.
                // Uppercase letters therefore sort before lowercase ones, and accented letters
                // sort after plain ones.
                int translationComparison = this.translatedText.compareTo( o.translatedText );
                if ( translationComparison != 0 ) {
                    return translationComparison;
                }
                
                // The tie-break makes the order total. If two capabilities both translate to
                // "Close", "AML.ALERT.CLOSE" sorts before "AML.CASE.CLOSE", giving the same list
                // on every load.
                return this.capability.getCapabilityId().compareTo( o.capability.getCapabilityId() );
            }
        }
        
        List<Translation> translations = new ArrayList<Translation>();
        UserCapability[] capabilities = UserCapability.values();
        ResourceBundle bundle = ResourceBundle.getBundle("ApplicationResources", locale);
        String resourceCode = null;
        
        for (int i = 0; i < capabilities.length; ++i) {
            // For example, ALERT_CLOSE gives the key "user.capability.aml.alert.close.txt". Every
            // capability must have such a key, or getString throws MissingResourceException and
            // nothing is cached for this locale, so the next call retries the load.
            resourceCode = "user.capability." + capabilities[i].getCapabilityId().toLowerCase() + ".txt";
            translations.add( new Translation( capabilities[i], bundle.getString( resourceCode ) ) );
        }
        
        Collections.sort( translations );
        
        List<String> sortedTranslations = new ArrayList<String>(translations.size());
        Map<UserCapability, Integer> capabilityIndexes = new HashMap<UserCapability, Integer>();
        
        Translation translation = null;
        for (int i = 0; i < translations.size(); ++i) {
            translation = translations.get( i );
            sortedTranslations.add( translation.translatedText );
            // i is the position just added to sortedTranslations, so indexing the list with a
            // capability's stored value returns that capability's text.
            capabilityIndexes.put( translation.capability, i );
        }
        
        // Both puts happen only after sorting has finished, so a failed load leaves neither cache
        // with a partial entry.
        sortedCapabilityDescriptions.put( locale, sortedTranslations );
        capabilityToDescriptionMaps.put( locale, capabilityIndexes );
    }
}
