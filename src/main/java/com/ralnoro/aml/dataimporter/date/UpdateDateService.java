/*
 * Gives callers the import run records through a Spring service, passing each call straight to the
 * injected UpdateDateDao.
 */
package com.ralnoro.aml.dataimporter.date;

import com.ralnoro.aml.service.BaseService;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UpdateDateService extends BaseService{
	
	private final Logger _log = LogManager.getLogger(UpdateDateService.class);
	@Autowired
	UpdateDateDao updateDao;
	
	@Override
	protected Logger getLogger() {
		return _log;
	}
	
	/**
	 * Returns whatever list the DAO query produces, with no filtering or sorting here.
	 */
	public List<UpdateDateContent> returnDates(){
		return updateDao.returnColumns();
		
	}
}
