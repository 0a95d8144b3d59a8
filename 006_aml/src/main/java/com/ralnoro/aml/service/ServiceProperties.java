package com.ralnoro.aml.service;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.constants.ApplicationConstants;

import jakarta.servlet.ServletException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service for loading and caching server properties.<p>
 * 
 * The properties are loaded once from the classpath of this class's
 * classloader and cached until {@link #clearProperties()} is called.
 */
@Service
public class ServiceProperties
{
    private final Logger _log = LogManager.getLogger(ServiceProperties.class);
    
    @Autowired
    private ConfigurationService configService;
    
    /**
     * Both caches stay null until first use, and are set back to null by clearProperties so they
     * load again afterwards.
     */
    private Properties m_sqlProperties = null;
    private Properties m_amlProperties = null;
    
    /**
	 * Sets the sql properties.
	 *
	 */
	public void setSqlProperties(Properties sqlProperties) {
		m_sqlProperties = sqlProperties;
	}
    
    /**
	 * Returns the sql properties (dbtype)
	 *
	 * @return Properties
	 * @throws ApplicationException 
	 */
	public Properties getSqlProperties() throws ApplicationException {
		// This check is not synchronized, so two threads arriving at the same time can each build
		// and assign the properties.
		if (m_sqlProperties == null) {
					/*
					 * Load the default property file, then overlay the database specific
					 * properties and then overlay any custom properties from the file
					 * referenced by the fcf.database.properties.override config setting. 
					 */
					String defaultSqlPropertiesFile = "com/ralnoro/aml/sasaml.default";
					Properties defaultSqlProperties = null;
					try {
						// Failures are only logged, so the defaults may stay null and the
						// database-specific load then starts from an empty set.
						defaultSqlProperties = loadPropertiesFile(defaultSqlPropertiesFile, null, true, true);
					} catch (ServletException e) {
						_log.error(e);
					}
					
					String dbType = getDataBaseProperty();
					String dbSpecificSqlPropertiesFile = "com/ralnoro/aml/sasaml." + dbType;
					Properties dbSpecificSqlProperties = null;
					try {
						// The defaults object is passed in and loaded into directly, so
						// database-specific keys overwrite same-named default keys in that one
						// instance.
						dbSpecificSqlProperties = loadPropertiesFile(dbSpecificSqlPropertiesFile, defaultSqlProperties, true, true);
					} catch (ServletException e) {
						_log.error(e);
					}
					
					String overrideSqlPropertiesFile = configService.getProperty("fcf.database.properties.override");
					if (StringUtils.isNotBlank(overrideSqlPropertiesFile)) {
						try {
							// The override is loaded on top of a view whose lookup falls back to
							// the database-specific set; keys in the override file take
							// precedence.
							m_sqlProperties = loadPropertiesFile(overrideSqlPropertiesFile, new Properties(dbSpecificSqlProperties), true, true);
						} catch (ServletException e) {
							_log.error(e);
						}
					}
					
					// If fcf.database.properties.override was not defined or there was an error loading the file, default to non overriden properties
					if (m_sqlProperties == null) {
						// Verify DB type is valid
						if (ApplicationConstants.getValidDBType(dbType) == null) {
							// The database type is validated only when no override is in effect,
							// so a successful override load skips this check.
							throw new ApplicationException("Invalid Knowledge Center Database defined in the aml configuration file: " + dbType);
						}
						m_sqlProperties = dbSpecificSqlProperties;
					}
		}
		return m_sqlProperties;
	}
	
	/**
	 * Kept as a protected method so a subclass can supply the database type.
	 */
	protected String getDataBaseProperty() {
		return configService.getDatabaseProperty();
	}
	
	/**
	 * Utility for loading a properties file from the classpath
	 */
	private Properties loadPropertiesFile(String propertyFilePath, Properties properties, boolean logMissingFileError, boolean throwExceptionOnFailure) throws ServletException {
		// Each stream is nulled once it has been closed, so the finally block does not close it a
		// second time.
		InputStream propertiesFileStream = null;
		BufferedInputStream propertiesFileBufferedStream = null;

		// When a target is passed in, this method fills that same instance and returns it; it does
		// not make a copy.
		if (properties == null) {
			properties = new Properties();
		}
		try {
			propertiesFileStream = getClass().getClassLoader().getResourceAsStream(propertyFilePath);
			if (propertiesFileStream == null) {
				if (logMissingFileError) {
					_log.error(MessageFormat.format("File {0} not found", propertyFilePath));
				} else {
					_log.debug(MessageFormat.format("Property file not found: {0}", propertyFilePath));
				}
				if (throwExceptionOnFailure) {
					throw new ServletException(MessageFormat.format("File {0} not found", propertyFilePath));
				}
				// This null return is reached only when throwExceptionOnFailure is false.
				return null;
			}
			propertiesFileBufferedStream = new BufferedInputStream(propertiesFileStream);
			properties.load(propertiesFileBufferedStream);
			propertiesFileBufferedStream.close();
			propertiesFileBufferedStream = null;
			propertiesFileStream = null;
		} catch (IOException e) {
			_log.error("Error loading property file " + propertyFilePath, e);
			if (throwExceptionOnFailure) {
				throw new ServletException("Error loading property file " + propertyFilePath, e);
			}
			return null;
		} finally {
			// don't care if you can't close the stream here
			if (propertiesFileBufferedStream != null) {
				try {
					propertiesFileBufferedStream.close();
					propertiesFileBufferedStream = null;
					propertiesFileStream = null;
				} catch (IOException e) {
					// don't care
				}
			}
			if (propertiesFileStream != null) {
				try {
					propertiesFileStream.close();
					propertiesFileBufferedStream = null;
					propertiesFileStream = null;
				} catch (IOException e) {
					// don't care.
				}
			}
		}
		return properties;
	}

	/**
	 * Returns the aml properties, loading them on first use.
	 * @return Properties
	 */
	public Properties getAmlProperties(){
		// Reads outside the lock; loadProperties checks again under the lock, so the file is
		// loaded only once.
		if (m_amlProperties == null){
			loadProperties();
		}
		
        return m_amlProperties;
	}
	
	/**
	 * Loads the aml properties once from the classpath.
	 */
	private synchronized void loadProperties(){
		if (m_amlProperties == null){ // doubly protective
			String propFile = "aml.properties";
			
			try {
				// The flags are false, so a missing aml.properties is logged at debug and leaves
				// the cache null; the next call then tries to load it again.
				m_amlProperties = loadPropertiesFile(propFile, null, false, false);
			} catch (ServletException e) {
				_log.error(e);
			}
		}
	}
	
	/**
	 * Clears the contents as well as dropping the reference, so callers still holding the old
	 * Properties object see it empty.
	 */
	public synchronized void clearProperties(){
		if (m_sqlProperties != null) {
			m_sqlProperties.clear();
			m_sqlProperties = null;
		}
		if (m_amlProperties != null){
			m_amlProperties.clear();
			m_amlProperties = null;
		}
	}
}
