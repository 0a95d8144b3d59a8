/*
 * Loads and caches two Properties sets from the classpath: the SQL statements for the configured
 * database, optionally layered under an override file, and the general aml.properties. Both
 * getters load on first use and return the cached object afterwards, while clearProperties empties
 * and drops both so the next call reads the files again. A failed load is logged and leaves the
 * field null, so it is retried on the next call.
 */
package com.ralnoro.aml.service;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

import javax.servlet.ServletException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ServiceProperties {
	private final Logger _log = Logger.getLogger(ServiceProperties.class);
	
	@Autowired
	private ConfigurationService configService;

	/**
	 * Null means not loaded yet; setSqlProperties can preset it so that getSqlProperties skips
	 * loading.
	 */
	private Properties sqlProperties = null;
	private Properties amlProperties = null;
	
	public void setSqlProperties(Properties sqlProperties) {
		this.sqlProperties = sqlProperties;
	}

	public Properties getSqlProperties() {
		if (sqlProperties == null) {
			// Load up default property file and then general override file
			String defaultSqlPropertiesFile = "com/ralnoro/aml/sasaml." + configService.getProperty("fcf.database");
			Properties defaultSqlProperties = null;
			try {
				defaultSqlProperties = this.loadPropertiesFile(defaultSqlPropertiesFile, null, true);
			} catch (ServletException e) {
				_log.error(e);
			}
			String overrideSqlPropertiesFile = configService.getProperty("fcf.database.properties.override");

			if (StringUtils.isNotBlank(overrideSqlPropertiesFile)) {
				try {
					// The override is loaded into a Properties whose defaults are the base set, so
					// getProperty falls back to the default file for keys the override lacks.
					this.sqlProperties = this.loadPropertiesFile(overrideSqlPropertiesFile, new Properties(defaultSqlProperties), true);
				} catch (ServletException e) {
					_log.error(e);
				}
			}
			// Reached when no override is configured or it failed to load; if the default file
			// failed too, the field stays null.
			if (this.sqlProperties == null) {
				this.sqlProperties = defaultSqlProperties;
			}
		}
		return sqlProperties;
	}

	/**
	 * Reads a classpath resource into properties, or into a new Properties when null is passed; on
	 * a missing file or a read error it throws ServletException or returns null, as
	 * throwExceptionOnFailure selects.
	 */
	private Properties loadPropertiesFile(String propertyFilePath, Properties properties, boolean throwExceptionOnFailure)
			throws ServletException {
		// Open an input stream to the properties file.
		InputStream propertiesFileStream = null;
		BufferedInputStream propertiesFileBufferedStream = null;
		if (properties == null) {
			properties = new Properties();
		}
		try {

			propertiesFileStream = this.getClass().getClassLoader()
					.getResourceAsStream(propertyFilePath);

			if (propertiesFileStream == null) {
				_log.error(MessageFormat.format("File {0} not found",
						propertyFilePath));

				if (throwExceptionOnFailure) {
					throw new ServletException(MessageFormat.format(
							"File {0} not found", propertyFilePath));
				} else {
					return null;
				}
			}
			propertiesFileBufferedStream = new BufferedInputStream(
					propertiesFileStream);
			properties.load(propertiesFileBufferedStream);
			propertiesFileBufferedStream.close();
			propertiesFileBufferedStream = null;
			propertiesFileStream = null;
			return properties;
		} catch (IOException e) {
			_log.error("Error loading property file " + propertyFilePath, e);
			if (throwExceptionOnFailure) {
				throw new ServletException("Error loading property file "
						+ propertyFilePath, e);
			} else {
				return null;
			}
		} finally {
			// Closes whichever stream is still open after an early return or an error; close
			// errors are ignored.
			if (propertiesFileBufferedStream != null) {
				try {
					propertiesFileBufferedStream.close();
					propertiesFileBufferedStream = null;
					propertiesFileStream = null;
				} catch (IOException e) {
				}
			}
			if (propertiesFileStream != null) {
				try {
					propertiesFileStream.close();
					propertiesFileBufferedStream = null;
					propertiesFileStream = null;
				} catch (IOException e) {
				}
			}
		}
	}

	public Properties getAmlProperties() {
		if (amlProperties == null) {
			String propFile = "aml.properties";
			try {
				// No exception will be thrown by this method.  Null will be returned instead.
				amlProperties = this.loadPropertiesFile(propFile, null, false);
			} catch (ServletException e) {
				_log.error(e);
			}
			
		}
		return amlProperties;
	}

	/**
	 * Clearing before dropping means a caller still holding the returned object sees it empty.
	 */
	public synchronized void clearProperties() {
		if (sqlProperties != null) {
			sqlProperties.clear();
			sqlProperties = null;
		}
		if (amlProperties != null) {
			amlProperties.clear();
			amlProperties = null;
		}
	}

}
