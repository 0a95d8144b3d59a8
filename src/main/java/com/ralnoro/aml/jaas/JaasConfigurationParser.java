package com.ralnoro.aml.jaas;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.security.auth.login.AppConfigurationEntry;

import org.apache.log4j.Logger;

/**
 * Parses JAAS configuration data into the <code>AppConfigurationEntry</code>
 * list of a single application.
 * <p>
 *
 * For more info on the syntax of the config file, see
 * AppConfigurationEntry class API and LoginModule API.
 * <p>
 *
 * @see JaasConfiguration
 * @see BaseLoginModule
 * @see CSVLoginModule
 */
class JaasConfigurationParser{

    protected static Logger logger = Logger.getLogger("authenticationLogger");

    
    /**
     * Parses and sets up the login Module configuration parameters
     * for the given application.  Note: This data needs to be in the right
     * format otherwise some unpredictable errors might happen.
     * <p>
     *
     * @param configStream stream containing login Module configuration.
     * @param moduleName name of the application entry to read
     * @return the login module entries, or null if the entry is not found
     *         or the data cannot be read
     */
    public static AppConfigurationEntry[] parse(InputStream configStream,
            String    moduleName) {

        AppConfigurationEntry[]     config = null;
        // Holds at most 100 entries for the application; a 101st entry would index past the end of
        // this array.
        AppConfigurationEntry[]   tempConfig = new AppConfigurationEntry[100];
        AppConfigurationEntry   configEntry      = null;

        int numEntries    = 0; // # of slots used in tempConfig
        int lineCount     = 0; // # of lines read

        try {

            BufferedReader br =
                    new BufferedReader(new InputStreamReader(configStream));

            String           line        = null;
            AppConfigurationEntry.LoginModuleControlFlag flag =null;
            String           loginModule = null;
            Hashtable        options = new Hashtable();
            StringTokenizer  stk = null;
            boolean          moduleFound = false;
            String           token       = null;
            String           name        = null;
            String           value       = null;

            // read JAAS configuration file
            if(logger.isDebugEnabled()) {
                logger.debug("JAAS Configuration data:-");
            }
          while((line = br.readLine()) != null) {
              lineCount++;
              line = line.trim();

              //Skip Comments from JAAS config
              if (line.startsWith("//") ) {
                  continue;
              } else {
                  if(logger.isDebugEnabled()) {logger.debug(line);}
              }

              // Only space, tab, line breaks and ";" split tokens, so "{" and "}" must stand apart
              // from the application name, and each option arrives as one token. Writing "a = b"
              // with spaces splits it into separate tokens, and the option is dropped.
              stk = new StringTokenizer(line, " ;\t\n\r\f", true); // 'delim'
              // are
              // returned in "tokens"
              while (stk.hasMoreTokens()) {

                  token = stk.nextToken();
                  // Matching is exact and case-sensitive. It applies wherever the name appears as
                  // a separate token.
                  if (token.equals(moduleName)) {
                      moduleFound = true;

                   } else if (moduleFound && token.equals("{")) {
                       //Nothing to do because we are interested in tokens
                       //inside the braces.

                   } else if (moduleFound && token.equals("}")) {
                       // Entries are added only on ";", so a last entry without ";" before "}" is
                       // lost.
                       moduleFound = false;//We know this to be true as the
                       //config file entry shld contain opening and closing
                       //braces for a module config
                       br.close();
                       // Copies only the filled slots, so the result length equals the number of
                       // entries.
                       config = new AppConfigurationEntry[numEntries];

                       for (int i = 0; i < numEntries; i++) {
                           config[i] = tempConfig[i];
                       }

                       return config;


                   } else if (!token.equals(" ") && moduleFound) {

        if (!token.equals(";")) { //If the token isn't a ; then we
                             // are not at the end of the configuration
                             // statement for a module. i.e. still at
                             // loginModule, controlFlag, options.

            if (loginModule == null) {
       // The first token after the application name (and any "{") is the login module class name.
       loginModule = token; // LoginModule name.
            } else if (flag == null) {
         // is it OPTIONAL/REQUIRED/REQUISITE/SUFFICIENT ?
        if (token.equalsIgnoreCase("OPTIONAL")) {
             flag = AppConfigurationEntry.LoginModuleControlFlag.OPTIONAL;
        } else if (token.equalsIgnoreCase("REQUIRED")) {
             flag = AppConfigurationEntry.LoginModuleControlFlag.REQUIRED;

        } else if (token.equalsIgnoreCase("REQUISITE")) {
             flag=AppConfigurationEntry.LoginModuleControlFlag.REQUISITE;

        } else if (token.equalsIgnoreCase("SUFFICIENT")) {
             flag=AppConfigurationEntry.LoginModuleControlFlag.SUFFICIENT;

        }else {
              // This exception is not caught here and reaches the caller.
              throw new IllegalArgumentException("Invalid controlFlag");
        }// else if
            } else { // a prior token was found (this one is part of the
                     // Options list) Options = (name-value) pair
                     //
                name  = null;
                value = null;
                // Splits an option token on "=" and whitespace. For example, debug=true gives name
                // "debug" and value "true". Quotes are kept as part of the value. A token with no
                // value is ignored.
                StringTokenizer stk2 = new
                        StringTokenizer(token," =\t\n\r\f");

                while (stk2.hasMoreTokens() == true) {
                    token = stk2.nextToken();
                    if (name == null) {
            name = token;
                    } else if (value == null) {
            value = token;
                    }
                    // further tokens are ignored
                }

                if (name != null && value != null) {
            options.put(name,value);
                }
            }// else (!token.equals(" ")

          } else { //end of one loginmodule info

            // A ";" with no module name or flag before it drops the entry, and parsing goes on.
            if (loginModule != null && flag != null) {
                configEntry = new AppConfigurationEntry(loginModule,
                        flag,options);
                tempConfig[numEntries++]    = configEntry;
            } else {
                System.out.println("Warning: bad configuration definition, "+
        "line " + lineCount);
            }

            loginModule = null;
            flag = null;
            // A new table is made rather than cleared, so the options handed to the previous entry
            // are never changed afterwards.
            options = new Hashtable();
          }

                       }
                   }  //while
            } //while line != null
             br.close();
        } catch (FileNotFoundException fnfe) {
            logger.error("JAAS configuration error: "+fnfe.toString());
        } catch (IOException ioe) {
            logger.error("JAAS configuration error: "+ioe.toString());
        }

        // Still null if the application is not found, its "}" is never reached, or reading fails.
        return config;
    }//parse
}//JaasConfigurationParser
