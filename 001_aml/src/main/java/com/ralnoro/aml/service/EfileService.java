/*
 * Serves e-file data to callers: an access-checked single lookup, a paged, filtered and sorted
 * list with a total count built from configured SQL, and direct report and entity-info lookups.
 * The list path sends filter criteria through listQueryHelper into one argument list that the
 * count query and then the paged data query both read. Rejecting an e-file changes statuses in
 * order: the e-file, its report files, its reports, then any reports the caller names. The column
 * mapping and sort keys are built once on first use and kept in fields for later calls. A stored
 * process can also be started with the e-file key as its only parameter.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.services.dao.AlertDao;
import com.ralnoro.aml.services.dao.EfileDao;
import com.ralnoro.aml.services.dao.EfileEntityInfoDao;
import com.ralnoro.aml.services.dao.EntityDao;
import com.ralnoro.aml.services.domain.Efile;
import com.ralnoro.aml.services.domain.EfileReport;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.domain.ReportEntityInfo;
import com.ralnoro.aml.solr.SolrSearchService;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.commons.expr.SortKey;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EfileService extends BaseService
{
	public static final String ALERT_CATEGORY_MANUAL = "MANUAL";
	public static final String ALERT_PREFIX = "ALT-";
	public static final String ALERT_PREFIX_MANUAL = "MAL-";
	private Logger _log = Logger.getLogger(EfileService.class);
	
	@Autowired
	private ECMService ecmService;
	@Autowired 
	private AuditTrailService auditTrailService;
	@Autowired
	private ReportService reportService;
	@Autowired
	private StoredProcessService storedProcessService;
	private String stpPath  = "/System/Applications/SAS Compliance Solutions/Compliance Solutions Svr/Application SAS Code";
	@Autowired
	private IDService			idService;

	@Autowired
	private EfileDao efileDao;	
	
	@Autowired
	private EfileEntityInfoDao efileEntityInfoDao;	
	
	/**
	 * Both mapping fields and the two sort-key lists below start empty and are filled by their
	 * private getters on first use.
	 */
	private PropertiesToColumnMapping propertyToColumnMappingEfiles;    
	private PropertiesToColumnMapping propertyToColumnMappingEfileReports;

    private List<SortKey> defaultEfileSortBys;
	private List<SortKey> sortByKeyProperties;
	
	@Autowired
	private EntityDao reportDao;
	
	@Autowired
	private AlertDao alertDao;
	
	@Autowired
	private AlertService alertService;
	
	@Autowired
	private SolrSearchService solrSearchService;

	/**
	 * Checks the ACCESS_EFILE capability before reading, so an unauthorized caller never reaches
	 * the DAO.
	 */
	public Efile getEfile(long efileKey) throws ServiceException
	{
		verifyUserIsAuthorized(UserCapability.ACCESS_EFILE);
		Efile aEfile = efileDao.getEfile( efileKey);
        
		
		return aEfile;
	}

	public ListWithTotalCount<Efile> getEfiles(AMLQueryOptions queryOptions) throws ServiceException, SQLException
	{
		verifyUserIsAuthorized(UserCapability.ACCESS_EFILE);
		// The start and end indexes are taken from the query options here and applied only after
		// the count has run.
		Long start = getStart(queryOptions);
		long endIndex = getEnd(queryOptions, start);
		
		 // Get the base sql
        String originalSql = getSQLProperty("sasaml.efiles.list.sql");
         
        // Get the 'order by' clause for the sql based on what's in the queryOptions
        String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), getPropertyToColumnMappingEfiles(), getDefaultEfileSortBys(), getSortKeyProperties());
		 
        
        // setup for filtering the list
        List<Object> queryArguments = new ArrayList<Object>();
        // Get the sql filter String by parsing the AST (filter criteria) in the queryOptions
        PropertiesToColumnMapping efilesQueryPropertiesToColumnMapping = getPropertyToColumnMappingEfiles();
        // Parsing the filter appends each bound value to queryArguments in the order its
        // placeholder appears in the returned SQL fragment.
        String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments, efilesQueryPropertiesToColumnMapping);
        // Add in a where clause (if necessary)
    	String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
    	
		
		// The total counts every matching efile, so it runs before the paging arguments are added
		String sqlCount = addWhereFilterAndOrderClause(getSQLProperty("sasaml.efiles.list.count.sql"), listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
		// The count query gets the same filter fragment and the same argument list, so it sees the
		// same rows as the list query.
		Long count = efileDao.getEfilesTotalCount(sqlCount, queryArguments);

		// Handle the paging by adding the paging arguments
        listQueryHelper.setPagingArguments(start, endIndex, queryArguments);
		// queryArguments now holds the filter values followed by the paging values, so the data
		// query binds both in that order.
		List<Efile> efiles = efileDao.getEfiles(sql, queryArguments);
		ListWithTotalCount<Efile> efileList = new ListWithTotalCount<Efile>(efiles, count);
		
		return efileList;
	}
	
	

	public ListWithTotalCount<EfileReport> getEfileReports(Long efileKey) throws ServiceException, SQLException
	{
		
		List<EfileReport> efileReports = efileDao.getEfileReports(efileKey);		
		// These reports are not paged, so the total count is just the number of rows returned.
		ListWithTotalCount<EfileReport> efileReportList = new ListWithTotalCount<EfileReport>(efileReports, (long) efileReports.size());
		
		return efileReportList;
	}
	
	
	public List<ReportEntityInfo> getEfileEntityInfo(Long efileKey,Long entityKey, String entityTypeName) throws ServiceException, SQLException
	{
		List<ReportEntityInfo> efileEntityInfo = efileEntityInfoDao.getReportEntityInfo(efileKey, entityKey, entityTypeName);		
		return efileEntityInfo;
	}
	
	/**
	 * Each step needs at least one updated row; if a step updates none, it logs, throws a
	 * ServiceException, and skips every later step.
	 */
	@Transactional
	public void rejectEfile(long efileKey, List<Long> reportKeys ) throws ServiceException, SQLException {
		verifyUserIsAuthorized(UserCapability.EDIT_EFILE);
		// One counter is reused to check the row count of each update in turn.
		int updated = 0;
		 updated = efileDao.updateEfileStatus(efileKey, "RJ");
		if (updated < 1) {
			getLogger().error("Error in updating efile status to Rejected. ");
			throw new ServiceException("Error in updating efile status to Rejected.");
		}		
		
		updated = efileDao.updateEfileReportStatus(efileKey, "RJ");
		if (updated < 1) {
			getLogger().error("Error in updating efile report file status  to Rejected.");
			throw new ServiceException("Error in updating efile report file status to Rejected.");
		}		
		

		// Sets every report linked to this e-file to "RJ" and "R" before the named reports are
		// handled.
		updated = reportService.updateReportStatusByEfileKey(efileKey,
				"RJ", "R");
		if (updated < 1) {
			getLogger().error("Error in updating report status to Rejected ");
			throw new ServiceException("Error in updating report status to Rejected.");
		}		
		
		// An empty list skips this step, and a null list throws a NullPointerException here.
		// Because this update runs last, each report in reportKeys ends with "D" and "D",
		// replacing the values set just above.
		if (reportKeys.size() > 0) {

			updated = reportService.updateReportStatusByReportKeys(reportKeys,
					"D", "D");
			if (updated < 1) {
				getLogger().error("Error in updating report status to Open ");
				throw new ServiceException("Error in updating report status to Open");
			}
		}

	}

	@Override
	protected Logger getLogger()
	{
		return this._log;
	}
	                
	/**
	 * Looks up the mapping for "Efile.EfileResult" on the first call and returns the same object
	 * after that.
	 */
	private PropertiesToColumnMapping getPropertyToColumnMappingEfiles()
    {
    	if (this.propertyToColumnMappingEfiles == null)
    	{
    		this.propertyToColumnMappingEfiles = this.listQueryHelper.getPropertyToColumnMapping("Efile.EfileResult"); 
    	}
    	
    	return this.propertyToColumnMappingEfiles;
    }
    
	/**
	 * Rebuilt when null or empty, so the default always holds exactly one key: efileKey,
	 * descending.
	 */
	private List<SortKey> getDefaultEfileSortBys()
    {
	    // highest efile keys first by default
    	if (null == this.defaultEfileSortBys || this.defaultEfileSortBys.isEmpty())
    	{
    		this.defaultEfileSortBys = new ArrayList<SortKey>();
	    	this.defaultEfileSortBys.add((new SortKey("efileKey")).descending());
    	}
    		    	
	    return this.defaultEfileSortBys;
    }
       
    /**
     * Filled the same way as the defaults, with the single descending efileKey key passed to
     * getOrderBySQLString as the sort-key properties.
     */
    private List<SortKey> getSortKeyProperties()
    {
    	if (null == this.sortByKeyProperties || this.sortByKeyProperties.isEmpty())
    	{
    		this.sortByKeyProperties = new ArrayList<SortKey>();
    		this.sortByKeyProperties.add((new SortKey("efileKey")).descending());
    	}
    	
	    return this.sortByKeyProperties;
    }  
	public InputStream callStp(Long efileKey,String stpName, String segmentId)
			throws ServiceException, UnauthorizedException,
			com.ralnoro.services.ServiceException, RemoteException {

		Map<String, String> parms = new HashMap<String, String>(9);
		// Only the e-file key goes into the parameter map, as a decimal string; a null efileKey
		// throws a NullPointerException when it is unboxed.
		parms.put("efileKey", Long.toString(efileKey));
		// Returns the stored process's streamed output to the caller as it comes back from
		// storedProcessService.
		return 		storedProcessService.executeStreamingStoredProcessReturnInputStream(stpName, parms );

	}
}
