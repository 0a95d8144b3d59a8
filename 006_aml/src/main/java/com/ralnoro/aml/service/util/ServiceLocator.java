/*
 * Gives static, by-name access to beans of a Spring ApplicationContext for code that is not itself
 * injected. The context is held in a static field. It is set when Spring constructs this bean with
 * the web application context, or by initialize(ApplicationContext). Each getter then looks its
 * bean up by a fixed name and casts it, so one of those two steps must have run first.
 */
package com.ralnoro.aml.service.util;

import com.ralnoro.aml.service.ConfigurationService;
import com.ralnoro.aml.service.LocalCacheService;
import com.ralnoro.aml.service.MetadataRepositoryService;
import com.ralnoro.aml.service.PreferencesService;
import com.ralnoro.aml.service.RiskService;
import com.ralnoro.aml.service.TableMetadataService;
import com.ralnoro.aml.service.UserService;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import jakarta.servlet.ServletContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;
import org.springframework.web.context.WebApplicationContext;

/**
 * Provides access to services that are exposed through a Spring ApplicationContext.
 *
 */
@Service
public class ServiceLocator {
	
    /**
     * Shared by every caller; a later constructor call or initialize(ApplicationContext) replaces
     * it.
     */
    private static ApplicationContext context;
    /**
     * Filled on the first getIdentifyInformationService call and reused afterwards.
     */
    private static IdentityInformationService identityInformationService;
    
    @Autowired
    public ServiceLocator(WebApplicationContext webApplicationContext){
      context=webApplicationContext;
    }

    public static void initialize(final ServletContext servletContext) {
	    // no need, done by autowiring above
    }
    
    public static void initialize(final ApplicationContext context) {
        ServiceLocator.context = context;
    }

    /**
     * Each of these getters looks the bean up anew on every call. A name with no bean fails inside
     * getBean, and a bean of another type fails the cast.
     */
    public static MetadataRepositoryService getMetadataRepositoryService() {
        return (MetadataRepositoryService) context.getBean("metadataRepositoryService");
    }
    
    public static ConfigurationService getConfigurationService() {
        return (ConfigurationService) context.getBean("configService");
    }
    
    public static PreferencesService getPreferencesService() {
        return (PreferencesService) context.getBean("preferencesService");
    }
    
    public static UserService getUserService() {
        return (UserService) context.getBean("userService");
    }
    
    public static RiskService getRiskService() {
        return (RiskService) context.getBean("riskService");
    }
    
    public static TableMetadataService getTableMetadataService() {
        return (TableMetadataService) context.getBean("tableMetadataService");
    }
    
    public static LocalCacheService getLocalCacheService() {
        return (LocalCacheService) context.getBean("localCacheService");
    }    
    
    public static UserContextInterface getSecuredUser() {
        return (UserContextInterface) context.getBean("securedUser");
    }    
    
    public static IdentityInformationService getIdentifyInformationService() {
		// Only this getter caches: after the first lookup the context is not consulted again, even
		// if it is replaced later.
		if (identityInformationService == null) {
			identityInformationService = (IdentityInformationService) context.getBean("identityInformationService");
		}
		return identityInformationService;
	}

    public static ApplicationContext getApplicationContext() {
        return context;
    }
}
