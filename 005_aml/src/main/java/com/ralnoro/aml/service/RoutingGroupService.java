/*
 * Lists routing groups for callers who hold the scenario administrator capability. A base list
 * query from the SQL properties gets a type filter fragment inserted through String.format, and
 * the DAO runs the result.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.services.dao.RoutingGroupDao;
import com.ralnoro.aml.services.domain.RoutingGroup;
import com.ralnoro.aml.util.UserCapability;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RoutingGroupService extends BaseService
{
	private Logger _log = Logger.getLogger(RoutingGroupService.class);
	
	@Autowired
	private RoutingGroupDao routingGroupDao;
	
	public List<RoutingGroup> getRoutingGroups(String type) throws ServiceException, SQLException
	{
		// The capability is checked before any SQL is read or run.
		verifyUserIsAuthorized(UserCapability.ACCESS_SCENARIO_ADMINISTRATOR);
		
		String sql = getSQLProperty("sasaml.routingGroups.list.sql");
		String typeSql = "";
		// A null or unrecognised type leaves the fragment empty; DELETED and NONDELETED match
		// case-insensitively.
		if(type == null)
		{
			typeSql = "";
		}
		else if(type.equalsIgnoreCase("DELETED"))
		{
			typeSql = getSQLProperty("sasaml.routingGroups.list.deleted.sql");
		}
		else if(type.equalsIgnoreCase("NONDELETED"))
		{
			typeSql = getSQLProperty("sasaml.routingGroups.list.nondeleted.sql");
		}
		// The fragment fills the format placeholder in the base SQL.
		return routingGroupDao.getRoutingGroups(String.format(sql, typeSql), null);
	}

	@Override
	public void init(Map<String, String> initProperties) throws ServiceException
	{
		return;
	}

	@Override
	protected Logger getLogger()
	{
		return _log;
	}
}
