/*
 * Runs once when Struts starts the module. It reads sasaml.config from the classpath, publishes it
 * in the servlet context, creates the attachments folder and records the database type, then looks
 * up and test-connects the JNDI data sources, loads the SQL and service property files, and has
 * ServiceLoader build the service map. That map goes to ServiceLocator and into the context as
 * "sasaml.properties", where actions fetch services by name. The order matters because data-source
 * and SQL-file choices read properties loaded first; destroy unloads the map.
 */
package com.ralnoro.aml.struts.plugin;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.ServiceLoader;
import com.ralnoro.aml.service.util.ServiceLocator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;

/**
 * This class loads all application configuration details into memory while
 * the container starts or during application deployment. These settings will
 * be used through out the application execution. 
 *
 */

public class ApplicationInitPlugin implements PlugIn
{
  /* Local memory holders for application configuration */
  Properties _configProperties = new Properties();
  /**
   * Null until loadServices succeeds; destroy hands it to ServiceLoader.unload.
   */
  HashMap _services = null;
  
  private Logger _log = Logger.getLogger(ApplicationInitPlugin.class);
  
  /**
   * This method loads application configuration details from file 
   * sasaml.config which is available in classpath. 
   * @param context
   */
  protected void loadProperties(ServletContext context) throws ServletException
  {
    // Declared before the try so that the finally block can close the buffered stream.
    InputStream is = null;
    BufferedInputStream bis = null;
    
    try
    {
      is = this.getClass().getClassLoader().getResourceAsStream("sasaml.config");
      bis = new BufferedInputStream(is);
      _configProperties.load(bis);
  
      /*
       * Set the loaded properties as an attribute to the context, so that
       * they can be accessed from Struts Actions.
       */
      context.setAttribute("sasaml.config", _configProperties);
      // The files of the documents are written to this folder (sasaml.config), which nothing else makes.
      new File(_configProperties.getProperty("sasaml.attachments.dir")).mkdirs();
      
      // The same property also names the SQL property file in loadServices.
      String dbName = _configProperties.getProperty("sasaml.database");
      
      // Registers the configured database type globally, unless the Spring context's start
      // (ApplicationStartup) has already done so; an ApplicationException here becomes a
      // ServletException and aborts initialization.
      if (ApplicationConstants.getKcDbType() == 0)
        ApplicationConstants.setKcDbType(dbName);
      
    }
    catch (FileNotFoundException fnfe)
    {
      // Every load failure is printed and rethrown as a ServletException carrying only the message
      // text, which stops the plugin's init.
      fnfe.printStackTrace();
      throw new ServletException(fnfe.getMessage());
    }
    catch (IOException ioe)
    {
      ioe.printStackTrace();
      throw new ServletException(ioe.getMessage());
    }
    catch (ApplicationException ae)
    {
      ae.printStackTrace();
      throw new ServletException(ae.getMessage());
    }
    finally
    {
      try
      {
        bis.close();
      }
      catch (IOException ioe)
      {
      }
    }
  }
  
  /**
   * Picks the JNDI name by space: "CTR" (any case) reads sasaml.datasource. Any other space reads
   * sasaml.datasource.core, unless sasaml.sasshare.direct is "enabled", in which case it returns
   * null with no lookup or test. For example, space "COR" with direct access enabled yields null,
   * which loadServices passes on as dsCore.
   */
  protected DataSource getDataSource(String space) throws ServletException
  {
    String dataSourceName = null;
    
    if ("CTR".equalsIgnoreCase(space))
      dataSourceName = _configProperties.getProperty("sasaml.datasource");
    else
    {
      if ("enabled".equalsIgnoreCase(_configProperties.getProperty("sasaml.sasshare.direct")))
      { 
        _log.info(space + " data is accessible via direct SAS/Share connection");
        return null;
      }
      else
        dataSourceName = _configProperties.getProperty("sasaml.datasource.core");
    }
    
    DataSource dataSource = null;
    
    // An absent or empty name is fatal, as is a failed lookup, so the application does not start
    // with an unresolved data source.
    if (dataSourceName != null && dataSourceName.length() != 0)
    {
      try
      {
        Context ctx = new InitialContext();
        dataSource = (DataSource) ctx.lookup(dataSourceName);
      }
      catch (NamingException ne)
      {
        throw new ServletException("Error: Unable to find DataSource " + dataSourceName + " for " + space + " data", ne);
      }
    }
    else
    {
      throw new ServletException("Error: Application Data Source " + space + " is not provided");
    }
    // A connection is opened now, so a bad data source fails deployment rather than the first
    // request.
    testDataSource(dataSource, space);
    return dataSource;
  }
  
  /**
   * Opens and closes one connection and statement, logging the database product name; any
   * SQLException becomes a ServletException.
   */
  protected void testDataSource(DataSource aDataSource, String space) throws ServletException
  {
    try
    {
      Connection connection = aDataSource.getConnection();
      Statement statement = connection.createStatement();
      
      _log.info(space + " data is accessible via " + 
          connection.getMetaData().getDatabaseProductName());
      
      statement.close();
      connection.close();
    }
    catch (SQLException se)
    {
      throw new ServletException("Error: Application Data Source is not valid.", se);
    }
    
  }
  
  /**
   * This method loads the SQL property files and application services details
   * from file sasaml.services which are available in classpath.
   * @param context
   */
  protected void loadServices(ServletContext context) throws ServletException
  {
    Properties serviceProperties = new Properties();
    Properties sqlProperties = new Properties();
    Properties sqlPropertiesCore = new Properties();
    InputStream is = null;
    BufferedInputStream bis = null;
    
    // Both data sources are resolved before any property file is read; either failure aborts
    // loading.
    DataSource ds = getDataSource("CTR");
    DataSource dsCore = getDataSource("COR");
    
    try
    {
      /* The SQL property file depends on the configured database unless overridden */
      String sqlPath = _configProperties.getProperty("sasaml.database.properties.override");
      
      // An override path wins; otherwise sasaml.database=X gives the classpath resource
      // "com/ralnoro/aml/sasaml.X".
      if (sqlPath == null)
        sqlPath = "com/ralnoro/aml/sasaml." + _configProperties.getProperty("sasaml.database");
      
      is = this.getClass().getClassLoader().getResourceAsStream(sqlPath);
      bis = new BufferedInputStream(is);
      sqlProperties.load(bis);
      // Closed after each load because bis is reassigned; the finally block closes only the last
      // stream, the services file.
      bis.close();
      
      String sqlPathCore = _configProperties.getProperty("sasaml.database.properties.override.core");
      
      // The core SQL file follows the same rule as above, driven by sasaml.database.core and its
      // own override property.
      if (sqlPathCore == null)
        sqlPathCore =  "com/ralnoro/aml/sasaml." + _configProperties.getProperty("sasaml.database.core");
      
      is = this.getClass().getClassLoader().getResourceAsStream(sqlPathCore);
      bis = new BufferedInputStream(is);
      sqlPropertiesCore.load(bis);
      bis.close();
      
      is = this.getClass().getClassLoader().getResourceAsStream("sasaml.services");
      bis = new BufferedInputStream(is);
      
      serviceProperties.load(bis);
  
      ServiceLoader sl = new ServiceLoader();
      // ServiceLoader receives the config, service list, both SQL property sets and both data
      // sources, and returns the map that actions query by service name, such as
      // "TransactionService".
      _services = sl.load(_configProperties, serviceProperties, sqlProperties, sqlPropertiesCore, ds, dsCore);
      ServiceLocator.setAmlServices(_services);
      
      // The attribute name reads like properties, but the value is the service map that actions
      // such as TransactionDetailAction look up.
      context.setAttribute("sasaml.properties", _services);
    }
    catch (FileNotFoundException fnfe)
    {
      fnfe.printStackTrace();
      throw new ServletException("Error: Unable to load one or more of Application Property Files", fnfe);
    }
    catch (IOException ioe)
    {
      ioe.printStackTrace();
      throw new ServletException("Error: Unable to load one or more of Application Property Files", ioe);
    }
    catch (ClassNotFoundException e)
    {
      e.printStackTrace();
      throw new ServletException("Error: Unable to load one or more of Application Services", e);
    }
    catch (InstantiationException e)
    {
      e.printStackTrace();
      throw new ServletException("Error: Unable to load one or more of Application Services", e);
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();
      throw new ServletException("Error: Unable to load one or more of Application Services", e);
    }
    catch(ServiceException se) {
    	se.printStackTrace();
      	throw new ServletException("Error: Unable to Initialize one of the Services", se);
    }
    finally
    {
      try
      {
        bis.close();
      }
      catch (IOException ioe)
      {
      }
    }
  }


  public void init(ActionServlet servlet, ModuleConfig applicationConfig)
      throws ServletException
  {
    ServletContext context;
    
    context = servlet.getServletContext();

    loadProperties(context);
    // Called after the config is in the context and before the services are loaded.
    ServiceLocator.initialize(context);
    loadServices(context);
    _log.info("ApplicationInitPlugin Initialized.");
    return;
  }

  /**
   * Drops the config, passes the service map to ServiceLoader.unload, then clears the field.
   */
  public void destroy()
  {
    _configProperties = null;
    
    ServiceLoader sl = new ServiceLoader();
    sl.unload(_services);
    _services = null;
    return;
  }
}
