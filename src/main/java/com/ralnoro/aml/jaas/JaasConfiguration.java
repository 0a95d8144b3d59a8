package com.ralnoro.aml.jaas;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

import org.apache.log4j.Logger;

/**
 * This class loads the JAAS Configuration for AML. The main class called by JAAS to get the login modules
 * is <code>getAppConfigurationEntry</code>. The call returns info for AML login modules being used which is parsed
 * from the JAAS config file "amlJaas.config" . This method is called by various JAAS classes every time to get the
 * AppConfigurationEntries for the login module(s).
 *
 *
 */

public class JaasConfiguration extends Configuration {

    /**
     * The application name whose login modules are parsed once and cached; any other name is
     * parsed again from the stored bytes on each call.
     */
    static final String AML_APPLICATION_NAME = "AML";
    static final String AML_JASS_CONFIG_FILE = "amlJaas.config";
    /**
     * Stays null when the config file is missing or unreadable. The constructor fills
     * amlLoginModules and initSuccess as a side effect.
     */
    static JaasConfiguration amlJaasConfiguration = null;
    static AppConfigurationEntry[] amlLoginModules = null;
    static String initError = null;
    static boolean initSuccess = false;
    static Logger logger = Logger.getLogger("amlAuthenticationLogger");
    /**
     * The raw config file, kept so that entries for other application names can be parsed later
     * without rereading the resource.
     */
    byte[] amlConfigInBytes;

    // We read the jaas config file at class load time and store it in a byte array for future use.
    static {
        try {
            InputStream inputStream = JaasConfiguration.class.getClassLoader().getResourceAsStream(AML_JASS_CONFIG_FILE);
            if (inputStream == null) {
                initError = "Jaas congiguration file "+AML_JASS_CONFIG_FILE+" not found";
            } else {
                ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
                BufferedInputStream byteInputStream = new BufferedInputStream(inputStream);
                byte[] b = new byte[1024];
                int k;
                // read returns -1 at end of stream. Only the k bytes actually read are copied, so
                // a short final read adds no stale bytes.
                while ((k = byteInputStream.read(b)) != -1) {
                    byteOutputStream.write(b,0,k);
                }
                byteOutputStream.flush();
                byteInputStream.close();
                byteOutputStream.close();
                amlJaasConfiguration = new JaasConfiguration(byteOutputStream.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
            initError = "problem reading jaas config file: "+e.getMessage();
        }
    }

    /**
     * A private constructor which is called within this class only. This method then calls the
     * JaasConfigurationParser to parse the JAAS configuration file.
     */
    private JaasConfiguration(byte[] aAmlConfigInBytes) {
        amlConfigInBytes = aAmlConfigInBytes;
        // Data already read. Pass the ByteArrayInputStream to the parser
        amlLoginModules = JaasConfigurationParser.parse(new ByteArrayInputStream(amlConfigInBytes),
                                                 AML_APPLICATION_NAME);
        // A null or empty result counts as failure. initSuccess stays false, but the object is
        // still built and returned by getConfig.
        if (amlLoginModules != null && amlLoginModules.length != 0) {
            initSuccess = true;
            if (logger.isDebugEnabled()) {
                logger.debug("Login Modules:-");
                for (int i=0;i<amlLoginModules.length;i++) {
                    logger.debug(amlLoginModules[i].getLoginModuleName());
                }
            }
            logger.info("JAAS configuration is initialized.");
        } else {
            initError = "No Login Modules defined for "+AML_APPLICATION_NAME+".";
        }
    }

    /**
     * Static method that returns the JaasConfiguration object built at
     * class load time, or null if it could not be built.
     * @return Configuration object.
     */
    public static Configuration getConfig() {
        return amlJaasConfiguration;
    }

    /**
     * This method returns any init errors that occured while getting the init.
     * @return error string if any else returns null.
     */
    public static String getInitError() {
        return initError;
    }

    /**
     * This method tells whether the JaasConfiguration init succeeded or not
     * @return Returns true if init success else false
     */
    public static boolean initSuccess() {
        return initSuccess;
    }

    /**
     * This method returns the AppConfigurationEntry for AML login modules.
     * @see javax.security.auth.login.Configuration#getAppConfigurationEntry(java.lang.String)
     */
    @Override
    public AppConfigurationEntry[] getAppConfigurationEntry(String aApplicationName) {
        if (AML_APPLICATION_NAME.equals(aApplicationName)) {
            if (logger.isDebugEnabled()) {
                logger.debug("returning AML login modules");
            }
            return amlLoginModules;
        } else {
            // Parsed again from the stored bytes on every call; nothing is cached for names other
            // than AML.
            return JaasConfigurationParser.parse(new ByteArrayInputStream(amlConfigInBytes), aApplicationName);
        }
    }

    @Override
    public void refresh() {

    }
}
