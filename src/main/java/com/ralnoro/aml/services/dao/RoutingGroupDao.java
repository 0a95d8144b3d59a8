/*
 * Loads routing groups with caller-supplied SQL and arguments through JdbcTemplate, turning each
 * row into a RoutingGroup through the inner row mapper.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.RoutingGroup;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class RoutingGroupDao extends BaseJDBCTemplateDAO
{
	private final Logger _log = Logger.getLogger(getClass());

	@Override
	protected Logger getLogger()
	{
		return _log;
	}

	/**
	 * Reads only the name, ID and logical delete indicator, so SQL passed to getRoutingGroups must
	 * return those three columns under these names.
	 */
	protected class RoutingGroupRowMapper extends BaseRowMapper<RoutingGroup>
	{
		@Override
		public RoutingGroup mapRowImpl(final ResultSet rs, final int rowNum) throws SQLException
		{
			final RoutingGroup rgrp = new RoutingGroup();
			rgrp.setName(getTrimmedString("routing_group_name"));
			rgrp.setRoutingGroupID(getLong("routing_group_id"));
			rgrp.setLogicalDeleteInd(getTrimmedString("logical_delete_ind"));
			return rgrp;
		}
	}

	/**
	 * Arguments are bound in list order. A null list leaves args null, which runs the SQL with no
	 * bound parameters. The result holds one RoutingGroup per row and is empty when nothing
	 * matches.
	 */
	public List<RoutingGroup> getRoutingGroups(final String sql, final List<Object> queryArguments)
			throws ServiceException, SQLException
	{
		final RoutingGroupDao.RoutingGroupRowMapper routingGrpMapper = new RoutingGroupDao.RoutingGroupRowMapper();

		Object[] args = null;
		if (queryArguments != null)
		{
			args = queryArguments.toArray();
		}

		return this.jdbcTemplate.query(sql, routingGrpMapper, args);
	}

}
