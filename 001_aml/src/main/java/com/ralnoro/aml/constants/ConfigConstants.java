package com.ralnoro.aml.constants;

/**
 * Application configuration and resource bundle name constants.
 */
public class ConfigConstants {
    private static final String APPLICATION_NAME = "fcf";
    public static final String APPLICATION_PATH = "com/ralnoro/aml/";
    public static final String MESSAGES_FILE="ApplicationResources";
    public static final String UI_METADATA_MESSAGES_FILE="UIMetadataResources";
    /**
     * Constants that reference configuration properties that can be overridden.
     */
    public static final String FCF_DATABASE=APPLICATION_NAME+".database";
    /**
     * Resolves to "fcf.database.properties.override".
     */
    public static final String FCF_DATABASE_OVERRIDE=APPLICATION_NAME+".database.properties.override";

}
