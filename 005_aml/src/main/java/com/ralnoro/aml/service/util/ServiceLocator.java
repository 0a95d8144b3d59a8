/*
 * Static access point to Spring beans for code that is not itself injected. The shared context is
 * set either when Spring builds this @Service with the web application context or by
 * initialize(ApplicationContext), and whichever runs last is the one every getter uses. Each
 * getter looks up a fixed bean name and casts it to the service type. A mismatch between these
 * names and the Spring configuration therefore shows up only when that getter is called, as a
 * lookup or cast failure. Only the identity information service is kept after its first lookup.
 */
package com.ralnoro.aml.service.util;

import com.ralnoro.aml.service.AccountService;
import com.ralnoro.aml.service.AlertService;
import com.ralnoro.aml.service.ApplicationFormattingService;
import com.ralnoro.aml.service.AssociateService;
import com.ralnoro.aml.service.AuditTrailService;
import com.ralnoro.aml.service.BranchService;
import com.ralnoro.aml.service.ConfigurationService;
import com.ralnoro.aml.service.CustomerRapSheetService;
import com.ralnoro.aml.service.CustomerService;
import com.ralnoro.aml.service.ECMService;
import com.ralnoro.aml.service.ExternalPartyService;
import com.ralnoro.aml.service.HouseholdService;
import com.ralnoro.aml.service.LocalCacheService;
import com.ralnoro.aml.service.MetadataRepositoryService;
import com.ralnoro.aml.service.NearNeighborService;
import com.ralnoro.aml.service.QueryService;
import com.ralnoro.aml.service.RegulatoryReportService;
import com.ralnoro.aml.service.RelatedEntitiesService;
import com.ralnoro.aml.service.RiskAssessmentService;
import com.ralnoro.aml.service.RiskService;
import com.ralnoro.aml.service.ScenarioService;
import com.ralnoro.aml.service.SearchQueryFrameService;
import com.ralnoro.aml.service.SearchService;
import com.ralnoro.aml.service.TableMetadataService;
import com.ralnoro.aml.service.TransactionQueryService;
import com.ralnoro.aml.service.TransactionService;
import com.ralnoro.aml.workflow.service.UsersGroupsService;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.aop.cache.CacheInterceptor;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import java.util.Map;

import javax.servlet.ServletContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;
import org.springframework.web.context.WebApplicationContext;

@Service
public class ServiceLocator {
	/**
	 * Static, so the getters work without an instance. It stays null until the constructor or
	 * initialize(ApplicationContext) runs, and any getter called before then throws a
	 * NullPointerException.
	 */
	private static ApplicationContext context;
	/**
	 * Filled on first use by getIdentifyInformationService and then kept, even if the context is
	 * later replaced.
	 */
	private static IdentityInformationService identityInformationService;
	
	/**
	 * Spring calls this when it creates the bean, and the call stores the web context in the
	 * static field; the instance itself holds no state.
	 */
	@Autowired
	public ServiceLocator(WebApplicationContext webApplicationContext) {
		context = webApplicationContext;
	}
	
	/**
	 * Does not set the context; only the constructor or the ApplicationContext overload does.
	 */
	public static void initialize(ServletContext servletContext) {
	
	}
	
	/**
	 * Replaces the shared context for all callers. Any ApplicationContext is accepted, so this
	 * works where no WebApplicationContext exists.
	 */
	public static void initialize(ApplicationContext context){
		ServiceLocator.context  = context;
	}
	
	/**
	 * Like each getter below, this looks the bean up again on every call, so the object returned
	 * follows the bean's scope in the Spring configuration rather than anything held here.
	 */
	public static MetadataRepositoryService getMetadataRepositoryService() {
		return (MetadataRepositoryService)context.getBean("metadataRepositoryService");
	}
	public static ConfigurationService getConfigurationService() {
		// The bean name is configService, not the name built from the class that most other
		// getters use.
		return (ConfigurationService)context.getBean("configService");
	}
	public static AccountService getAccountService() {
		return (AccountService)context.getBean("accountService");
	}
	public static AlertService getAlertService() {
		return (AlertService)context.getBean("alertService");
	}
	public static ApplicationFormattingService getApplicationFormattingService() {
		return (ApplicationFormattingService)context.getBean("applicationFormattingService");
	}
	public static AssociateService getAssociateService() {
		return (AssociateService)context.getBean("associateService");
	}
	public static AuditTrailService getAuditTrailService() {
		return (AuditTrailService)context.getBean("auditTrailService");
	}
	public static BranchService getBranchService() {
		return (BranchService)context.getBean("branchService");
	}
	public static CustomerService getCustomerService() {
		return (CustomerService)context.getBean("customerService");
	}
	public static CustomerRapSheetService getCustomerRapSheetService() {
		return (CustomerRapSheetService)context.getBean("customerRapSheetService");
	}
	public static ECMService getECMService() {
		// The bean name is ecmService, all lower case.
		return (ECMService)context.getBean("ecmService");
	}
	public static ExternalPartyService getExternalPartyService() {
		return (ExternalPartyService)context.getBean("externalPartyService");
	}
	public static HouseholdService getHouseholdService() {
		return (HouseholdService)context.getBean("householdService");
	}
	public static NearNeighborService getNearNeighborService() {
		return (NearNeighborService)context.getBean("nearNeighborService");
	}
	public static QueryService getQueryService() {
		return (QueryService)context.getBean("queryService");
	}
	public static RegulatoryReportService getRegulatoryReportService() {
		return (RegulatoryReportService)context.getBean("regulatoryReportService");
	}
	
	public static RelatedEntitiesService getRelatedEntitiesService() {
		return (RelatedEntitiesService)context.getBean("relatedEntitiesService");
	}
	public static RiskService getRiskService() {
		return (RiskService)context.getBean("riskService");
	}
	public static RiskAssessmentService getRiskAssessmentService() {
		return (RiskAssessmentService)context.getBean("riskAssessmentService");
	}
	public static ScenarioService getScenarioService() {
		return (ScenarioService)context.getBean("scenarioService");
	}
	public static SearchService getSearchService() {
		return (SearchService)context.getBean("searchService");
	}
	public static SearchQueryFrameService getSearchQueryFrameService() {
		return (SearchQueryFrameService)context.getBean("searchQueryFrameService");
	}
	public static TableMetadataService getTableMetadataService() {
		return (TableMetadataService)context.getBean("tableMetadataService");
	}
	public static TransactionService getTransactionService() {
		return (TransactionService)context.getBean("transactionService");
	} 
	public static TransactionQueryService getTransactionQueryService() {
		return (TransactionQueryService)context.getBean("transactionQueryService");
	}
	public static UsersGroupsService getUsersGroupsService() {
		return (UsersGroupsService) context.getBean ("usersGroupsService");
	}
	
	/**
	 * @return the localCache
	 */
	public static LocalCacheService getLocalCacheService() {
		return (LocalCacheService)context.getBean("localCacheService");
	}
	public static UserContextInterface getSecuredUser () {
		// Not cached, unlike the identity service, so each call gets whatever instance the
		// context's scope rules give for securedUser.
		return (UserContextInterface) context.getBean("securedUser");
	}
	public static Map<String, CacheInterceptor> getCacheInterceptors() {
		// Returns every bean assignable to CacheInterceptor, keyed by bean name, or an empty map
		// when there are none.
		return context.getBeansOfType(CacheInterceptor.class);
	}
	public static IdentityInformationService getIdentifyInformationService() {
		// The first call looks up identityInformationService and stores it; later calls return the
		// stored object without asking the context.
		if(identityInformationService == null){
			identityInformationService = (IdentityInformationService)context.getBean("identityInformationService");
		}
		return identityInformationService;
	}
	public static ApplicationContext getApplicationContext() {
		// Gives out the shared context itself, for lookups that have no getter of their own here.
		return context;
	}
}
