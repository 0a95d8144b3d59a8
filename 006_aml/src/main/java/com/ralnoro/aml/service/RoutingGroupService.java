/*
 * Lists routing groups for scenario administrators. It checks the caller's capability, reads a
 * base SQL template from properties, picks an optional filter fragment by type, splices the
 * fragment into the template and hands the query to the DAO.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.services.dao.RoutingGroupDao;
import com.ralnoro.aml.services.domain.RoutingGroup;
import com.ralnoro.aml.util.UserCapability;

import java.sql.SQLException;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RoutingGroupService extends BaseService {

	private Logger _log = LogManager.getLogger(RoutingGroupService.class);
		
	@Autowired
	private RoutingGroupDao routingGroupDao;

	public List<RoutingGroup> getRoutingGroups(String type) throws ServiceException, SQLException {
		
		
		verifyUserIsAuthorized(UserCapability.ACCESS_SCENARIO_ADMINISTRATOR);

		String sql = this.getSQLProperty("sasaml.routingGroups.list.sql");


		// Any type other than null, "DELETED" or "NONDELETED" (case-insensitive) leaves the
		// fragment empty, just as null does.
		String typeSql ="";
		if(type == null){
			typeSql="";
		}
		else if(type.equalsIgnoreCase("DELETED")){
			typeSql = this.getSQLProperty("sasaml.routingGroups.list.deleted.sql");
				
		}
		else if(type.equalsIgnoreCase("NONDELETED")){
			typeSql = this.getSQLProperty("sasaml.routingGroups.list.nondeleted.sql");
		}
		

	
		// The template's format specifier receives the fragment. For example, "deleted" inserts
		// the deleted-list property text, and an empty fragment adds nothing.
		List<RoutingGroup> routingGroups = routingGroupDao.getRoutingGroups(String.format(sql, typeSql), null);
		return routingGroups;
		}



	@Override
	protected Logger getLogger() {
		
		return _log;
	}
}
