/*
 * Administers segment rows for callers who hold the segments-administrator capability, which each
 * public method checks first. Listing fills a configured SQL template with an optional deleted or
 * non-deleted filter. Creating assigns a fresh id and key, stamps dates and user, and requires
 * exactly one inserted row. Updating never overwrites a row: it writes a new version under a new
 * key with the same id and then hands the old current version to changeCurrentInd, all inside one
 * transaction.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.services.dao.SegmentDao;
import com.ralnoro.aml.services.domain.Segment;
import com.ralnoro.aml.services.rest.ConflictException;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.svcs.content.framework.client.ValidationException;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Segment administration: lists, reads, creates and updates (as a new version) the entity
 * segments kept by {@link SegmentDao}.
 */
@Service
public class SegmentService extends BaseService {

	/**
	 * Returned by getLogger so the inherited code logs under this class's name.
	 */
	private final Logger _log = Logger.getLogger(getClass());

	@Autowired
	private SegmentDao segmentDao;

	@Autowired
	private IDService idService;

	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Retrieves segments.
	 *
	 * @param type DELETED, NONDELETED, or null/empty (or anything else) for all segments
	 * @return list of segments
	 */
	public List<Segment> getSegments(String type) throws ServiceException, SQLException {
		verifyUserIsAuthorized(UserCapability.ACCESS_SEGMENTS_ADMINISTRATOR);
		// The list SQL must hold one %s placeholder, which the filter fragment below fills.
		String sql = getSQLProperty("sasaml.segments.list.sql");
		// Any type other than DELETED or NONDELETED (compared case-insensitively) keeps this empty
		// filter, so "archived" lists every segment, as null does.
		String typeSql = "";
		if (StringUtils.isEmpty(type)) {
			typeSql = "";
		} else if (type.equalsIgnoreCase("DELETED")) {
			typeSql = getSQLProperty("sasaml.segments.list.deleted.sql");
		} else if (type.equalsIgnoreCase("NONDELETED")) {
			typeSql = getSQLProperty("sasaml.segments.list.nondeleted.sql");
		}
		return segmentDao.getSegments(String.format(sql, typeSql), null);
	}

	/**
	 * Retrieves the current version of a segment by its id.
	 */
	public Segment getSegmentById(Long segmentId) throws ServiceException, SQLException {
		verifyUserIsAuthorized(UserCapability.ACCESS_SEGMENTS_ADMINISTRATOR);
		return segmentDao.getSegmentById(segmentId);
	}

	/**
	 * Creates a segment with a new id and key; create/update dates and user are set here.
	 */
	@Transactional(rollbackFor = { Exception.class, RuntimeException.class })
	public Segment createSegment(Segment segment) throws ServiceException, UnauthorizedException, ValidationException, ConflictException {
		// Authorization and validation run before any id is drawn or row written.
		verifyUserIsAuthorized(UserCapability.ACCESS_SEGMENTS_ADMINISTRATOR);
		validateSegment(segment);
		Date now = new Date();
		// Id and key come from two separate getUniqueID calls, so a new segment's id and key are
		// distinct values.
		segment.setEntitySegmentId(idService.getUniqueID());
		segment.setEntitySegmentKey(idService.getUniqueID());
		segment.setCreateDate(now);
		segment.setLstUpdateDate(getChangeEndDate());
		segment.setLstUpdateUser(UserUtil.getUserId());
		segment.setChangeCurrentInd("Y");
		// Caller-supplied flags are kept; only missing ones default to not deleted and active.
		if (segment.getLogicalDeleteInd() == null) {
			segment.setLogicalDeleteInd("N");
		}
		if (segment.getActiveInd() == null) {
			segment.setActiveInd("Y");
		}
		int processedCnt = segmentDao.createSegment(segment);
		// Any count other than 1 throws, and rollbackFor makes the transaction roll the insert
		// back.
		if (processedCnt != 1) {
			throw new ConflictException("Number of inserted segment records must be 1, instead it is " + processedCnt + " for segment ID " + segment.getEntitySegmentId());
		}
		return segment;
	}

	/**
	 * Updates a segment: the current version is closed and a new version (new key, same id) is
	 * written.
	 */
	@Transactional(rollbackFor = { Exception.class, RuntimeException.class })
	public Segment updateSegment(Segment segment) throws ServiceException, UnauthorizedException, ValidationException, ConflictException, SQLException {
		verifyUserIsAuthorized(UserCapability.ACCESS_SEGMENTS_ADMINISTRATOR);
		validateSegment(segment);
		// The key names which version the caller edited; without it the current-version check
		// below cannot run.
		if (segment.getEntitySegmentKey() == null) {
			throw new ValidationException("Segment key cannot be empty.", String.valueOf(segment.getEntitySegmentId()));
		}
		Segment current = segmentDao.getSegmentByKey(segment.getEntitySegmentKey());
		// A stale key (a version already replaced) or an unknown key is refused, which rejects
		// edits based on an outdated copy.
		if (current == null || !"Y".equals(current.getChangeCurrentInd())) {
			throw new ConflictException("Segment key " + segment.getEntitySegmentKey() + " is not the current version of segment " + segment.getEntitySegmentId());
		}
		Long oldKey = segment.getEntitySegmentKey();
		Date now = new Date();
		// The id always comes from the stored row, so a mismatched id in the request cannot move
		// the version to another segment.
		segment.setEntitySegmentId(current.getEntitySegmentId());
		segment.setEntitySegmentKey(idService.getUniqueID());
		segment.setCreateDate(now);
		segment.setLstUpdateDate(getChangeEndDate());
		segment.setLstUpdateUser(UserUtil.getUserId());
		segment.setChangeCurrentInd("Y");
		int processedCnt = segmentDao.updateSegment(segment, oldKey);
		if (processedCnt < 1) {
			throw new ConflictException("Segment " + segment.getEntitySegmentId() + " could not be updated");
		}
		// The new version is written before the old one is passed to changeCurrentInd; a failure
		// in either step rolls back both, since they share the transaction.
		current.setLstUpdateDate(now);
		segmentDao.changeCurrentInd(current);
		return segment;
	}

	private void validateSegment(Segment segment) throws ValidationException {
		if (segment == null) {
			throw new ValidationException("Segment cannot be empty.");
		}
		// isBlank rejects null, empty and whitespace-only names such as "  ".
		if (StringUtils.isBlank(segment.getSegmentName())) {
			throw new ValidationException("Segment name cannot be empty.", String.valueOf(segment.getEntitySegmentId()));
		}
	}
}
