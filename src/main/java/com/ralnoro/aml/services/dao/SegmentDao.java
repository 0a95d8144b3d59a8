/*
 * Reads and writes segment rows through the inherited jdbcTemplate, looking up each statement
 * through getSQLProperty under one of five property-key constants. Single-row reads by ID or by
 * key share one private helper and the public SegmentRowMapper. createSegment and updateSegment
 * flatten a Segment into positional arrays whose first ten values share one order, while
 * changeCurrentInd binds only the update date and the key. Each write logs its values at info
 * level and returns the count from jdbcTemplate.update.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.Segment;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class SegmentDao extends BaseJDBCTemplateDAO {
	
	private final Logger _log = LogManager.getLogger(this.getClass());

	@Override
	protected Logger getLogger() {
		return _log;
	}
	

	/**
	 * These hold property keys, not SQL text; getSQLProperty resolves each one to the statement
	 * used below.
	 */
	public static final String SEGMENT_BY_ID_PROPERTY_NAME = "sasaml.segment.id.sql";
	public static final String SEGMENT_BY_KEY_PROPERTY_NAME = "sasaml.segment.key.sql";
	public static final String SEGMENT_UPDATE_PROPERTY_NAME = "sasaml.segment.update.sql";
	public static final String SEGMENT_CREATE_PROPERTY_NAME = "sasaml.segment.create.sql";
	public static final String SEGMENT_SET_CURRENT_IND_PROPERTY_NAME = "sasaml.segment.setcurrentind.sql";
	
	
	/**
	 * Builds segments by provided SQL statement and query arguments.
	 * 
	 * @param sql
	 *            SQL statement string
	 * @param queryArguments
	 *            value confirmed with question mark symbols in the statement.
	 */
	public List<Segment> getSegments(String sql, List<Object> queryArguments)
			throws SQLException {
		// A null list leaves args null, so the statement runs with no bound values; otherwise the
		// list order is the placeholder order.
		Object[] args = null;
		if (queryArguments != null)
			args = queryArguments.toArray();
		List<Segment> segments = jdbcTemplate.query(sql, new SegmentRowMapper(), args);
		return segments;
	}

	public Segment getSegmentById(Long entitySegmentId) 
		throws SQLException
    {
		// Passes the segment ID to the shared helper; getSegmentByKey passes the key instead, and
		// only the chosen statement differs.
		return getSegment(entitySegmentId, SEGMENT_BY_ID_PROPERTY_NAME); 
    }
	
	public Segment getSegmentByKey(Long entitySegmentKey) 
		throws SQLException
    {
		return getSegment(entitySegmentKey, SEGMENT_BY_KEY_PROPERTY_NAME);
    }
	
	private Segment getSegment(Long parameter, String sqlQueryPropertyName)
	{
        String sql = getSQLProperty(sqlQueryPropertyName);
        // Spring's queryForObject expects exactly one row, so no row or several rows end in an
        // exception rather than a null result.
        return jdbcTemplate.queryForObject(
                sql, new SegmentRowMapper(), new Object[]{parameter});
	}
	
    
    /**
     * Changes segment current indicator by segment key.
     */
    public int changeCurrentInd(Segment segment)
    {
    	// Binds the bean's update date, then its segment key; the mapper fills that date from
    	// CHANGE_END_DATE.
    	Object[] params = new Object[]
        {
            segment.getLstUpdateDate(),
            segment.getEntitySegmentKey()
        };
    	if (getLogger().isInfoEnabled()) getLogger().info(Arrays.toString(params));
        return jdbcTemplate.update(
            getSQLProperty(SEGMENT_SET_CURRENT_IND_PROPERTY_NAME),params);
    }

    
	/**
	 * Updates segment.
	 * 
	 * @param segment
	 *            current segment instance
	 * @param toBeArchivedSegmentKey
	 *            archived segment's key
	 */
	public int updateSegment(Segment segment, Long toBeArchivedSegmentKey) {
		// The first ten values follow createSegment's order. The segment ID is then bound a second
		// time, with toBeArchivedSegmentKey last, for twelve values in all.
		Object[] params = new Object[] {
				segment.getEntitySegmentId(),
				segment.getSegmentName(),
				segment.getSegmentDescription(), 
				segment.getLstUpdateUser(),
				segment.getLogicalDeleteInd(),
				segment.getActiveInd(), 
				segment.getCreateDate(),
				segment.getLstUpdateDate(),
				segment.getChangeCurrentInd(),
				segment.getEntitySegmentKey(), 
				segment.getEntitySegmentId(),
				toBeArchivedSegmentKey };
		
		if (getLogger().isInfoEnabled())
			getLogger().info(Arrays.toString(params));
		
		return jdbcTemplate.update(getSQLProperty(SEGMENT_UPDATE_PROPERTY_NAME), params);
	}

	/**
	 * Creates segment in segments table.
	 */
	public int createSegment(Segment segment) {
		// Ten values, with createDate and lstUpdateDate in positions seven and eight; the mapper
		// fills these same fields from CHANGE_BEGIN_DATE and CHANGE_END_DATE.
		Object[] params = new Object[] {
				segment.getEntitySegmentId(),
				segment.getSegmentName(),
				segment.getSegmentDescription(), 
				segment.getLstUpdateUser(),
				segment.getLogicalDeleteInd(),
				segment.getActiveInd(), 
				segment.getCreateDate(),
				segment.getLstUpdateDate(),
				segment.getChangeCurrentInd(),
				segment.getEntitySegmentKey() };
		
		if (getLogger().isInfoEnabled())
			getLogger().info(Arrays.toString(params));
		
		return jdbcTemplate.update(getSQLProperty(SEGMENT_CREATE_PROPERTY_NAME), params);
	}
	
	/**
	 * Transforms query result set row into Segment instance.
	 */
	public class SegmentRowMapper extends BaseRowMapper<Segment>
	{
		/**
		 * Unlike ScenarioDao's segment mapper, it reads ENTITY_SEGMENT_KEY and CHANGE_CURRENT_IND
		 * and maps the change-period dates onto createDate and lstUpdateDate.
		 */
		@Override
		public Segment mapRowImpl(ResultSet rs, int rowNum) throws SQLException
		{
            Segment segment = new Segment();
            segment.setEntitySegmentKey(getLong("ENTITY_SEGMENT_KEY"));
            segment.setEntitySegmentId(getLong("ENTITY_SEGMENT_ID"));
            segment.setSegmentName(getTrimmedString("SEGMENT_NAME"));
            segment.setSegmentDescription(getTrimmedString("SEGMENT_DESCRIPTION"));
            segment.setLstUpdateUser(getTrimmedString("LSTUPDATE_USER"));
            segment.setLogicalDeleteInd(getTrimmedString("LOGICAL_DELETE_IND"));
            segment.setActiveInd(getTrimmedString("ACTIVE_IND"));
            segment.setCreateDate(getDate("CHANGE_BEGIN_DATE"));
            segment.setLstUpdateDate(getDate("CHANGE_END_DATE"));
            segment.setChangeCurrentInd(getTrimmedString("CHANGE_CURRENT_IND"));
            return segment;
		}
	}
}
