/*
 * Gives access to form defaults and to code mappings that turn input codes into output codes,
 * grouped by format name. Simple lookups go straight to FormDao, while getFormCodeFormats builds
 * on getFormCodeMappingModel, which groups the DAO rows by format before each group is flattened
 * into one ordered code map.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.services.dao.FormDao;
import com.ralnoro.aml.services.domain.Form;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FormService extends BaseService {
	@Autowired
	private FormDao formDao;
	
	private Logger _log = LogManager.getLogger(FormService.class);
	
	public String getDefaultJsonString(long key, String entityType) throws ServiceException, SQLException{	
		return formDao.getDefaultJson(key, entityType);
	}
	
	public boolean checkFormExist(long key, String entityType) throws ServiceException, SQLException{
		return formDao.checkFormExist(key, entityType);
	}
	
	public List<Form> getFormCodeMapping(Long reportKey) throws ServiceException, SQLException{
		// A null key is rejected here before it reaches the DAO.
		if(reportKey == null) throw new ServiceException("Error getting code mapping for form. Form Key provided is null");
		return formDao.getFormCodeMapping(reportKey);
	}
	
	public Map<String, LinkedHashMap<String,String>> getFormCodeFormats(Long formKey) throws ServiceException, SQLException{
		
		Map<String, LinkedHashMap<String, String>> formCodeFormatsRep = new HashMap<String, LinkedHashMap<String, String>>();
		// The outer map is a HashMap, so format order is not kept; within a format the
		// LinkedHashMap keeps row order. A repeated input code keeps its first position but takes
		// the later output: rows A→X, B→Y, A→Z give {A=Z, B=Y}.
		HashMap<String, List<Form>> map = getFormCodeMappingModel(formKey);
		for(String s: map.keySet()){
			List<Form> formCodeRows = map.get(s);
			LinkedHashMap<String, String> valMap = new LinkedHashMap<String, String>();
			for (Form formCodeRow : formCodeRows){
				valMap.put(formCodeRow.getInputCode(), formCodeRow.getOutputCode());
			}
			formCodeFormatsRep.put(s, valMap);
		}
		return formCodeFormatsRep;
	}
	
	protected HashMap<String,List<Form>> getFormCodeMappingModel(Long formKey) throws ServiceException, SQLException{
		List<Form> referenceFormats = formDao.getFormCodeMapping(formKey);
		HashMap<String, List<Form>> map = new HashMap<String, List<Form>>();
		for (Form formCodeRow : referenceFormats){
			String formatName = formCodeRow.getFormatName();
			List<Form> formCodeRows = map.get(formatName);
			// The list is created the first time a format name appears; HashMap accepts a null
			// name, so such rows are grouped under the null key.
			if (formCodeRows==null){
				formCodeRows = new ArrayList<Form>();
				map.put(formatName, formCodeRows);
			}
			
			// The name is cleared on the row objects from the DAO after being used as the key, so
			// the map key is then the only place it is recorded.
			formCodeRow.setFormatName(null);
			formCodeRows.add(formCodeRow);
		}
		return map;
	}
	
	@Override
	protected Logger getLogger() {
		return _log;
	}
}
