/*
 * Hands out unique numeric IDs from the inherited idDao; a null Long would throw
 * NullPointerException when unboxed to long.
 */
package com.ralnoro.aml.service;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * ID Service.
 */
@Service
public class IDService extends BaseService {

	private Logger _log = Logger.getLogger(IDService.class);

	public long getUniqueID() throws ServiceException {

		Long newId = idDao.getUniqueID();

		return newId;
	}

	protected Logger getLogger() {
		return _log;
	}
}
