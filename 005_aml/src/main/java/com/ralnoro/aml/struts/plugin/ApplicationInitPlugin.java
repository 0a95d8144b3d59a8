/*
 * A Struts plug-in that, on init, reads the "fcf.database" property from the configuration service
 * into ApplicationConstants and registers a cache-update command with the local cache service.
 * Each time that command runs, it resets and re-reads the database type, resets the message
 * resources, then calls the protected hooks loadServices and populateAppContext. Those hooks are
 * empty here and subclasses may override them. The configService field is shared by init, the
 * command and destroy.
 */
package com.ralnoro.aml.struts.plugin;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.cache.UpdateApplicationCacheCommand;
import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.service.ConfigurationService;
import com.ralnoro.aml.service.LocalCacheService;
import com.ralnoro.aml.service.util.MessageResourcesUtil;
import com.ralnoro.aml.service.util.ServiceLocator;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;

/**
 * The class is the plugin to initialize the Application.
 * 
 */
public class ApplicationInitPlugin implements PlugIn {

    /**
     * Set in init and cleared in destroy; getDataBaseProperty reads it both at startup and on each
     * cache update.
     */
    ConfigurationService configService = null;

    /**
     * The logger for this class.
     */
    private final Logger _log = Logger.getLogger(ApplicationInitPlugin.class);
    
    /**
     * Load all a servlet's service.
     * @param context The Servlet context.
     * @throws ServletException
     */
    protected void loadServices(ServletContext context) throws ServletException
    {
    }

    private String getDataBaseProperty() {

        String dataBaseProperty = configService
                .getProperty("fcf.database");
        return dataBaseProperty;
    }

    @Override
    public void init(final ActionServlet actionServlet,
                     ModuleConfig applicationConfig) throws ServletException {
        
        // Final so the anonymous command can keep it and hand it to updateContext when the cache
        // is updated.
        final ServletContext context = actionServlet.getServletContext();

        configService = ServiceLocator
                .getConfigurationService();
                
        try {
            ApplicationConstants.setKcDbType(getDataBaseProperty());

        }
        catch (ApplicationException e) {

            // Only the message is carried over, not the ApplicationException as cause, so plug-in
            // initialization fails with that text.
            throw new ServletException(e.getMessage());
        }

        LocalCacheService localCacheService = ServiceLocator
                .getLocalCacheService();

        // The registered command's update calls updateContext with the captured servlet context.
        localCacheService
                .addUpdateCache(new UpdateApplicationCacheCommand() {

                    @Override
                    public void update() throws Exception {

                        updateContext(context);
                    }

                });
        
        _log.info("ApplicationInitPlugin Initialized.");
    }
    
    private void updateContext(ServletContext context) throws Exception
    {
        // The stored type is cleared before being set again from the current property value.
        ApplicationConstants.resetKcDbType();

        ApplicationConstants.setKcDbType(getDataBaseProperty());
        
        MessageResourcesUtil.reset();
        
        // Services are loaded before populateAppContext runs.
        loadServices(context);
        
        populateAppContext(context);
        
        
    }

    @Override
    public void destroy() {

        // After this, getDataBaseProperty needs init to run again before it is called.
        configService = null;
    }
    
    /**
     * Subclasses can override this method to populate the application
     * context with extra things.
     */
    protected void populateAppContext(ServletContext context) {

    }
    
}
