package com.ralnoro.aml.service;

import com.ralnoro.aml.services.dao.RoutingGroupDao;
import com.ralnoro.aml.services.domain.RoutingGroup;
import com.ralnoro.aml.util.UserCapability;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Routing group queries are built from named SQL properties and then run through RoutingGroupDao.
 */
@Service
public class RoutingGroupService extends BaseService {
	
	private Logger _log = Logger.getLogger(RoutingGroupService.class);
	
	@Autowired
	private RoutingGroupDao routingGroupDao;
	

	/** 
	 * Returns a List of RoutingGroup objects.
	 * @param type - String that can be either DELETED, NONDELETED, or null(ALL).
	 * @return List of RoutingGroup
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<RoutingGroup> getRoutingGroups(String type) throws ServiceException, SQLException {
		
		// check user is authorized to retrieve routing groups
		this.verifyUserIsAuthorized(UserCapability.ACCESS_SCENARIO_ADMINISTRATOR);
		
		
		// The base query holds a format placeholder that receives the optional filter clause.
		String sql = this.getSQLProperty("sasaml.routingGroups.list.sql");
		String typeSql = "";
		
		// A null type adds no filter, so every routing group is listed.
		if(type == null){
			typeSql = "";
		}else if(type.equalsIgnoreCase("DELETED")){
			typeSql = this.getSQLProperty("sasaml.routingGroups.list.deleted.sql");
		}else if(type.equalsIgnoreCase("NONDELETED")){
			typeSql = this.getSQLProperty("sasaml.routingGroups.list.nondeleted.sql");
		}
		
		// Matching on type is case-insensitive, so "deleted" and "DELETED" select the same clause.
		return routingGroupDao.getRoutingGroups(String.format(sql, typeSql), null);
	}

	@Override
	protected Logger getLogger() {
		return _log;
	}

	
	
}
