package com.ralnoro.aml.service;

import com.ralnoro.aml.cache.AMLCacheable;
import com.ralnoro.aml.services.dao.LovTableDao;
import com.ralnoro.aml.services.domain.LovRow;
import com.ralnoro.aml.services.rest.representation.LovRowRep;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service used to get the lov tables from the database
 */
@Service
public class LovTableService extends BaseService implements AMLCacheable
{
	private Logger _log;

	/**
	 * Nested as business unit, then locale string, then table name, then type code to row. Plain
	 * HashMaps are shared across requests, and are accessed only inside synchronized methods.
	 */
	private HashMap<String, HashMap<String, Map<String, LinkedHashMap<String,LovRowRep>>>> lovTablesCache;
	
	{
		_log = LogManager.getLogger(LovTableService.class);
	}
	@Autowired
	private LovTableDao lovTableDao;
	
	public LovTableService()
	{
		// Emptied by clearCache, after which tables are reloaded from the database on next use.
		lovTablesCache = new HashMap<String, HashMap<String, Map<String, LinkedHashMap<String,LovRowRep>>>>(1);
	}
	
	/**
	 * Returns the proper LovTable for a locale from cache
	 * @param locale locale
	 * @return a Map of LovTable where key is the table name and value is a Map where the key is the value and the value the description
	 * @throws ServiceException if an error occurs
	 */
	private synchronized Map<String, LinkedHashMap<String,LovRowRep>> getLovTableFromCache(Locale locale) throws ServiceException
	{
		Map<String, LinkedHashMap<String,LovRowRep>> map = null;
		if(locale != null)
		{
			// A null locale yields no cached map, which makes getLovTables load from the database
			// on every call.
			map = getCachedLovTables().get(locale.toString());
		}
		return map;
	}

	/**
	 * Returns the LovTable with the given name for a locale
	 * @param lovTableName name of the lov table
	 * @param locale locale
	 * @return a Map where the key is the value and the value the description
	 * @throws ServiceException if an error occurs
	 * @throws SQLException if an SQL exception occurs
	 */
	public LinkedHashMap<String,LovRowRep> getLovTable(String lovTableName, Locale locale) throws ServiceException, SQLException
	{
		LinkedHashMap<String,LovRowRep> lovTable = null;
		Map<String, LinkedHashMap<String,LovRowRep>> referenceTablesFull = getLovTables(locale);
		if (referenceTablesFull != null)
		{
			lovTable = referenceTablesFull.get(lovTableName);
		}
		return lovTable;
	}

    /**
     * Returns the proper LovTable for a locale
     * @param locale locale
     * @return a Map of LovTable where key is the table name and value is a Map where the key is the value and the value the description
     * @throws ServiceException if an error occurs
     * @throws SQLException if an SQL exception occurs
     */
    public Map<String, LinkedHashMap<String,LovRowRep>> getLovTables(Locale locale) throws ServiceException, SQLException
    {
        Map<String, LinkedHashMap<String,LovRowRep>> lovTablesRep = getLovTableFromCache(locale);
        if(lovTablesRep == null)
        {
            lovTablesRep = new HashMap<String,LinkedHashMap<String,LovRowRep>>();
            // Rows keep the order the DAO returned them in, because each table uses a
            // LinkedHashMap keyed by type code; a repeated code keeps its first position but the
            // later row's values.
            HashMap<String, List<LovRow>> map = getLovTablesModel(locale) ;
            for (String tableName : map.keySet()) 
            {
                List<LovRow> lovRows = map.get(tableName);
                LinkedHashMap<String,LovRowRep> valMap = new LinkedHashMap<String,LovRowRep>();
                for (LovRow lovRow : lovRows)
                {
                	LovRowRep rowRep = new LovRowRep();
                	rowRep.setDescription(lovRow.getTypeDesc());
                	rowRep.setActive(lovRow.isActive());
                	rowRep.setOrder(lovRow.getSortPositionNumber());
                    valMap.put(lovRow.getTypeCode(), rowRep);
                }
                lovTablesRep.put(tableName, valMap);
            }
            // Entries missing for the requested locale fall back to the default locale's values.
            addDefaultEnglishLovValues(locale, lovTablesRep);
            // The map is cached only after defaults are merged in, so the cached object is
            // complete when other requests read it.
            addLovTable(locale, lovTablesRep);
        }
        return lovTablesRep;
    }
	
    /**
     * The locale must be non-null here. For a non-default locale, any table or type code missing
     * from the locale's data is copied from the default locale. The default locale's own load
     * skips this step, so the recursion stops after one level.
     */
    protected void addDefaultEnglishLovValues(Locale locale, Map<String, LinkedHashMap<String,LovRowRep>> lovTablesRep)
            throws ServiceException, SQLException
    {
        if (!LocaleService.DEFAULT_LOCALE.equals(locale.toString()))
        {
        	Map<String, LinkedHashMap<String,LovRowRep>> defaultLovTablesRep =
        			getLovTables(new Locale(LocaleService.DEFAULT_LOCALE));
        	for (String tableName : defaultLovTablesRep.keySet())
        	{
        		LinkedHashMap<String, LovRowRep> defaultLovTableValues = defaultLovTablesRep.get(tableName);
        		if (!lovTablesRep.containsKey(tableName))
        		{
        			LinkedHashMap<String, LovRowRep> valMap = new LinkedHashMap<String,LovRowRep>();
        			lovTablesRep.put(tableName,  valMap);
        		}
        		LinkedHashMap<String,LovRowRep> lovTableValues = lovTablesRep.get(tableName);
        		for (String defaultLovTableValKey : defaultLovTableValues.keySet())
        		{
        			if (!lovTableValues.containsKey(defaultLovTableValKey))
        			{
        				// The default locale's row objects are shared, not copied, between both
        				// cached maps.
        				lovTableValues.put(defaultLovTableValKey, defaultLovTableValues.get(defaultLovTableValKey));
        			}
        		}
        	}
        }
    }
	
	/**
	 * Returns the proper LovTable for a locale with just key values as properties
	 * @param locale locale
	 * @return a Map of LovTable where key is the table name and value is a Map where the key is the value and the value the description
	 * @throws ServiceException if an error occurs
	 * @throws SQLException if an SQL exception occurs
	 */
	public Map<String, LinkedHashMap<String,String>>getLovTablesWithJustValues(Locale locale)
	        throws ServiceException, SQLException
	{
	    Map<String, LinkedHashMap<String,String>> lovTablesRep = new HashMap<String,LinkedHashMap<String,String>>();
        Map<String, LinkedHashMap<String,LovRowRep>> referenceTablesFull =
        			getLovTables(locale);
        if (referenceTablesFull != null)
        {
        	for (String s : referenceTablesFull.keySet())
        	{
        		  LinkedHashMap<String,LovRowRep> lovRows = referenceTablesFull.get(s);
        		  LinkedHashMap<String,String> valMap = new LinkedHashMap<String,String>();
        		  for (String lovRowKey : lovRows.keySet())
        		  {
        			  LovRowRep rowRep = lovRows.get(lovRowKey);
        			  valMap.put(lovRowKey, rowRep.getDescription());
        		  }
        		  lovTablesRep.put(s, valMap);
        	}
        }
        return lovTablesRep;
	}

	/**
	 * Adds a LOV table to the cache
	 * @param locale locale
	 * @param lovTablesRep LOV table to be added to cache
	 * @throws ServiceException if an error occurs
	 */
	private synchronized void addLovTable(Locale locale, Map<String, LinkedHashMap<String,LovRowRep>> lovTablesRep) throws ServiceException
	{
		getCachedLovTables().put(locale.toString(), lovTablesRep);
	}

	/**
	 * Returns the LOV rows for a locale grouped by table
	 * @param locale locale
	 * @return a Map where key is the table name and value is the list of rows of that table
	 * @throws ServiceException if an error occurs
	 * @throws SQLException if an SQL exception occurs
	 */
	protected HashMap<String, List<LovRow>>  getLovTablesModel(Locale locale) throws ServiceException, SQLException
	{
		List<LovRow> referenceTables = lovTableDao.getLovTables(locale);

		HashMap<String, List<LovRow>> map = new HashMap<String, List<LovRow>>();

		for ( LovRow lovRow : referenceTables)
		{
			String typeName = lovRow.getTypeName();
			 List<LovRow> lovRows = map.get(typeName);
			 if (lovRows == null)
			 {
				 lovRows = new ArrayList<LovRow>();
				 map.put(typeName, lovRows);
			 }
			 // The type name is cleared after grouping because it is now the map key; callers
			 // receive rows without it.
			 lovRow.setTypeName(null);
			 lovRows.add(lovRow);
		}
		return map;
	}

	/**
	 * Returns the cached LOV tables of the current user's business unit, keyed by locale
	 * @return LOV tables from cache
	 * @throws ServiceException if an error occurs
	 */
	public synchronized HashMap<String, Map<String, LinkedHashMap<String,LovRowRep>>> getCachedLovTables()  throws ServiceException
	{
		try 
		{
			// The cache is split by business unit so users of different units never see each
			// other's lists.
			String businessUnitForUser = userService.getBusinessUnitForCurrentUser();
			HashMap<String, Map<String, LinkedHashMap<String,LovRowRep>>> lovTables =
					lovTablesCache.get(businessUnitForUser);
			if (lovTables == null)
			{
				lovTables = new HashMap<String, Map<String, LinkedHashMap<String,LovRowRep>>>(20);
				lovTablesCache.put(businessUnitForUser, lovTables);
			}
			return lovTables;
		}
		catch (Exception e)
		{
			getLogger().error("Error loading lov tables for current user", e);
			// Any failure, including one from the user lookup, becomes a ServiceException whose
			// message has the cause's text appended.
			throw new ServiceException("Error loading lov tables for current user"+ e.getMessage());
		}
	}

	/**
	 * Method that gets the logger
	 * @return logger object
	 */
	@Override
	protected Logger getLogger()
	{
		return _log;
	}

	@Override
	public synchronized void clearCache()
	{
		lovTablesCache.clear();
	}
}
