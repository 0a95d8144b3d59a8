package com.ralnoro.aml.service.util;

import com.ralnoro.aml.service.AccountService;
import com.ralnoro.aml.service.AddressMapService;
import com.ralnoro.aml.service.AdvancedTransactionGraphService;
import com.ralnoro.aml.service.AlertEmailService;
import com.ralnoro.aml.service.AlertQueryService;
import com.ralnoro.aml.service.AlertService;
import com.ralnoro.aml.service.ApplicationFormattingService;
import com.ralnoro.aml.service.AssessmentQueryService;
import com.ralnoro.aml.service.AssociateService;
import com.ralnoro.aml.service.AuditTrailService;
import com.ralnoro.aml.service.BaseService;
import com.ralnoro.aml.service.BranchService;
import com.ralnoro.aml.service.CaseQueryService;
import com.ralnoro.aml.service.CaseService;
import com.ralnoro.aml.service.ConfigurationService;
import com.ralnoro.aml.service.CustomerRapSheetService;
import com.ralnoro.aml.service.CustomerService;
import com.ralnoro.aml.service.ECMService;
import com.ralnoro.aml.service.ExternalPartyService;
import com.ralnoro.aml.service.HouseholdService;
import com.ralnoro.aml.service.LocalAttachmentService;
import com.ralnoro.aml.service.LocalCacheService;
import com.ralnoro.aml.service.MetadataRepositoryService;
import com.ralnoro.aml.service.MigrationService;
import com.ralnoro.aml.service.NearNeighborService;
import com.ralnoro.aml.service.PopupTooltipService;
import com.ralnoro.aml.service.PreferencesService;
import com.ralnoro.aml.service.QueryService;
import com.ralnoro.aml.service.RegulatoryReportService;
import com.ralnoro.aml.service.RelatedEntitiesService;
import com.ralnoro.aml.service.ReportDefinitionService;
import com.ralnoro.aml.service.RiskAssessmentService;
import com.ralnoro.aml.service.RiskService;
import com.ralnoro.aml.service.SARService;
import com.ralnoro.aml.service.ScenarioService;
import com.ralnoro.aml.service.SearchQueryFrameService;
import com.ralnoro.aml.service.SearchService;
import com.ralnoro.aml.service.SendNotificationService;
import com.ralnoro.aml.service.SummaryDrillDownService;
import com.ralnoro.aml.service.SummaryTabService;
import com.ralnoro.aml.service.TaskListService;
import com.ralnoro.aml.service.TransactionQueryService;
import com.ralnoro.aml.service.TransactionService;
import com.ralnoro.aml.service.UserHierarchyService;
import com.ralnoro.aml.webservice.MigrationWebService;
import com.ralnoro.aml.webservice.UtilityWebService;
import com.ralnoro.aml.workflow.service.UsersGroupsService;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.aop.cache.CacheInterceptor;
import com.ralnoro.svcs.cluster.SimpleCache;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Locates and provides references to the various services.  Initializes services
 * with the application name.
 * 
 */
public class ServiceLocator
{
	// Need access to the application context in order to look up services managed
	// by it.
	private static ApplicationContext context = null;
	// The AML services, keyed by service name
	private static HashMap<String,BaseService> amlServices;

	/**
	 * Made by the Spring root context before its other beans (applicationContext.xml), so that the
	 * getters work while the services are being created.
	 */
	@Autowired
	public ServiceLocator(WebApplicationContext webApplicationContext)
	{
		context = webApplicationContext;
	}
	
	/**
	 * Must run before any getter, since every getter reads context or amlServices; here both named
	 * services are fetched from the new context and given the application name.
	 */
	public static void initialize (ServletContext servletContext)
	{
		// Returns null when no root web application context is registered, and the getters below
		// would then throw NullPointerException.
		context = WebApplicationContextUtils.getWebApplicationContext (servletContext);
		
		// Initialize the metadata service with the application name 
		String applicationName = servletContext.getInitParameter("application-name");
		// The metadata service is given the application name before the configuration service;
		// both come from the context just set.
		MetadataRepositoryService metadataService = ServiceLocator.getMetadataRepositoryService();
		metadataService.setApplicationName (applicationName);	

		// Initialize the ConfigurationService with the applicationName.
		ConfigurationService configurationService = ServiceLocator.getConfigurationService ();
		configurationService.setApplicationName (applicationName);
	}
	
	/**
	 * Initialize the ServiceLocator to an already constructed ApplicationContext.
	 * 
	 * @param context an already constructed Spring ApplicationContext
	 */
	public static void initialize (ApplicationContext context)
	{
		// Replaces the context only; no service receives an application name here, unlike the
		// ServletContext overload.
		ServiceLocator.context = context;
	}

	/**
	 * Used to set the AML Services
	 * 
	 * @param amlServices a HashMap of beans with the keys being bean id's and the
	 * values being the corresponding AML Service.
	 */
	public static void setAmlServices (HashMap<String,BaseService> amlServices)
	{
		// The map is kept by reference, so later changes to it are seen by every getter.
		ServiceLocator.amlServices = amlServices;
	}


	public static LocalAttachmentService getAttachmentService() {
		// Beans fetched by id from the Spring context; an unknown id makes getBean throw instead
		// of returning null.
		return (LocalAttachmentService) context.getBean ("appAttachmentService");
	}
	
	/**
	 * Return the constructed SimpleCache object
	 * 
	 * @return the cache
	 */
	public static SimpleCache getCache ()
	{
		return (SimpleCache) context.getBean ("sas.svcs.cache");
	}

	/**
	 * Get a reference to the MetadataRepositoryService
	 * 
	 * @return a MetadataRepositoryService as specified in the spring configuration
	 */
	public static MetadataRepositoryService getMetadataRepositoryService() 
	{
		return (MetadataRepositoryService) context.getBean ("metadataRepositoryService");
	}


	/**
	 * Get a reference to the ConfigurationService
	 * 
	 * @return a ConfigurationService as specified in the spring configuration
	 */
	public static ConfigurationService getConfigurationService() 
	{
		return (ConfigurationService) context.getBean ("configService");
	}
	
	
	/**
	 * Get a reference to the PreferencesService
	 * 
	 * @return a PreferencesService class
	 */
	public static PreferencesService getPreferencesService()
	{
		return (PreferencesService)context.getBean ("appPreferencesService");
	}


	public static AccountService getAccountService() {
		// Services from amlServices are looked up by key; a missing key returns null, and a null
		// map (setAmlServices not yet called) throws NullPointerException.
		return (AccountService) amlServices.get ("AccountService");
	}

	/**
	 * Get the AddressMapService
	 */
	public static AddressMapService getAddressMapService() {
		return (AddressMapService) amlServices.get ("AddressMapService");
	}

	public static AdvancedTransactionGraphService getAdvancedTransactionGraphService() 
	{
		return (AdvancedTransactionGraphService) amlServices.get ("AdvancedTransactionGraphService");
	}

	public static AlertService getAlertService() 
	{
		return (AlertService) amlServices.get ("AlertService");
	}
	
	public static AlertEmailService getAlertEmailService()
        {
                return (AlertEmailService) amlServices.get ("AlertEmailService");
        }
	
	public static AlertQueryService getAlertQueryService()
	{
		return (AlertQueryService) amlServices.get ("AlertQueryService");
	}

	/**
	 * Get the ApplicationFormattingService
	 */
	public static ApplicationFormattingService getApplicationFormattingService () 
	{
		return (ApplicationFormattingService) amlServices.get ("ApplicationFormattingService");
	}
	
	public static AssessmentQueryService getAssessmentQueryService()
	{
		return (AssessmentQueryService) amlServices.get ("AssessmentQueryService");
	}

	public static AssociateService getAssociateService() 
	{
		return (AssociateService) amlServices.get ("AssociateService");
	}

	public static AuditTrailService getAuditTrailService()
	{
		return (AuditTrailService)amlServices.get ("AuditTrailService");
	}
	
	public static BranchService getBranchService() 
	{
		return (BranchService) amlServices.get ("BranchService");
	}
	
	public static CaseService getCaseService() 
	{
		return (CaseService) amlServices.get ("CaseService");
	}

	public static CaseQueryService getCaseQueryService()
	{
		return (CaseQueryService) amlServices.get ("CaseQueryService");
	}

	public static CustomerService getCustomerService() 
	{
		return (CustomerService) amlServices.get ("CustomerService");
	}
	
	public static CustomerRapSheetService getCustomerRapSheetService() 
	{
		return (CustomerRapSheetService) amlServices.get ("CustomerRapSheetService");
	}

	/**
	 * Locate the ECM service
	 */
	public static com.ralnoro.aml.service.ECMService getECMService ()
	{ 
		// Unlike most services, this one comes from the Spring context rather than from
		// amlServices.
		return (ECMService)context.getBean ("ecmService");
	}

	public static ExternalPartyService getExternalPartyService() 
	{
		return (ExternalPartyService) amlServices.get ("ExternalPartyService");
	}
	
	public static HouseholdService getHouseholdService() 
	{
		return (HouseholdService) amlServices.get ("HouseholdService");
	}
	
	public static NearNeighborService getNearNeighborService() 
	{
		return (NearNeighborService) amlServices.get ("NearNeighborService");
	}

	/**
	 * Locate the popup tooltip service
	 */
	public static PopupTooltipService getPopupTooltipService()
	{
		return (PopupTooltipService)amlServices.get ("PopupTooltipService");	
	}
	
	public static QueryService getQueryService()
	{
		return (QueryService) amlServices.get ("QueryService");
	}

	public static RegulatoryReportService getRegulatoryReportService() 
	{
		// Also taken from the Spring context, not from amlServices.
		return (RegulatoryReportService) context.getBean ("regulatoryReportService");
	}

	public static RelatedEntitiesService getRelatedEntitiesService() 
	{
		return (RelatedEntitiesService)amlServices.get ("RelatedEntitiesService");
	}
	
	public static ReportDefinitionService getReportDefinitionService() 
	{
		return (ReportDefinitionService) amlServices.get ("ReportDefinitionService");
	}
	public static RiskService getRiskService() 
        {
                return (RiskService) amlServices.get ("RiskService");
        }
	public static RiskAssessmentService getRiskAssessmentService() 
	{
		return (RiskAssessmentService) amlServices.get ("RiskAssessmentService");
	}
	public static SARService getSARService() 
	{
		return (SARService) amlServices.get ("SARService");
	}
	public static ScenarioService getScenarioService() 
	{
		return (ScenarioService) amlServices.get ("ScenarioService");
	}
	/**
	 * Locate the main Search Service
	 * 
	 * @return SearchService
	 */
	public static SearchService getSearchService()
	{
		return (SearchService)amlServices.get ("SearchService");
	}
	/**
	 * Locate the Search Query Frame Service
	 * 
	 * @return SearchQueryFrameService
	 */
	public static SearchQueryFrameService getSearchQueryFrameService()
	{
		return (SearchQueryFrameService)amlServices.get ("SearchQueryFrameService");
	}

	public static SendNotificationService getSendNotificationService()
	{
		return (SendNotificationService)amlServices.get ("SendNotificationService");
	}
	
	public static SummaryDrillDownService getSummaryDrillDownService()
	{
		return (SummaryDrillDownService)amlServices.get ("SummaryDrillDownService");
	}

	public static SummaryTabService getSummaryTabService()
	{
		return (SummaryTabService)amlServices.get ("SummaryTabService");
	}
	
	public static TaskListService getTaskListService()
	{
		return (TaskListService) amlServices.get ("TaskListService");
	}

	public static TransactionService getTransactionService() 
	{
		return (TransactionService) amlServices.get ("TransactionService");
	}

	/**
	 * Locate the transaction search service
	 */
	public static TransactionQueryService getTransactionQueryService() 
	{
		return (TransactionQueryService) amlServices.get ("TransactionQueryService");
	}

	/**
	 * Locate the UserHierarchyService
	 */
	public static UserHierarchyService getUserHierarchyService() 
	{
		return (UserHierarchyService) amlServices.get ("UserHierarchyService");
	}


	public static UsersGroupsService getUsersGroupsService()
	{
		return (UsersGroupsService) amlServices.get ("UsersGroupsService");
	}

	/** 
	 * Get a reference to the MigrationWebService
	 * 
	 * @return a MigrationWebService as specified in the spring configuration
	 */
	public static MigrationWebService getMigrationWebService()
	{
		// The bean id "migrationService" names the web service; the MigrationService below is a
		// different object from amlServices.
		return (MigrationWebService) context.getBean ("migrationService");
	}

	
	public static com.ralnoro.aml.service.MigrationService getMigrationService()
	{
		return (MigrationService) amlServices.get ("MigrationService");
	}

	
	/**
	 * Get a reference to the UtilityService
	 * 
	 * @return a UtilityWebService as specified in the spring configuration
	 */
	public static UtilityWebService getUtilityWebService()
	{
		return (UtilityWebService) context.getBean ("utilityService");
	}
	
	/**
	 * This serves as a wrapper to hide the implementation details
	 * of the cache
	 * 
	 * @return The local cache of the application
	 */
	public static LocalCacheService getLocalCacheService ()
	{
		return (LocalCacheService) context.getBean ("localCacheService");
	}
	
	
	public static UserContextInterface getSecuredUser (){
		return (UserContextInterface) context.getBean ("securedUser");
	}

	/**
	 * Method to return all configured cache interceptors.
	 * 
	 * @return map of defined cache interceptors
	 */
	public static Map<String, CacheInterceptor> getCacheInterceptors() {
		// Returns every CacheInterceptor bean keyed by bean name; empty when none is defined.
		return context.getBeansOfType (CacheInterceptor.class);
	}

	private static com.ralnoro.svcs.identity.client.IdentityInformationService identityInformationService;

	public static com.ralnoro.aml.service.TableMetadataService getTableMetadataService() {
		return (com.ralnoro.aml.service.TableMetadataService) context.getBean("tableMetadataService");
	}

	/**
	 * The identity information service is looked up once and then kept.
	 */
	public static com.ralnoro.svcs.identity.client.IdentityInformationService getIdentifyInformationService() {
		if (identityInformationService == null) {
			identityInformationService = (com.ralnoro.svcs.identity.client.IdentityInformationService) context.getBean("identityInformationService");
		}
		return identityInformationService;
	}

	public static ApplicationContext getApplicationContext() {
		return context;
	}
}
