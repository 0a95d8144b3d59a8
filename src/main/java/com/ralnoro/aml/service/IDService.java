package com.ralnoro.aml.service;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * This service is the container for exposing unique ID generation 
 * 
 */
@Service
public class IDService extends BaseService
{
	private Logger _log = Logger.getLogger(IDService.class);

    public IDService(){
    }
    
    
    
    @Override
    public void init(Map<String, String> initProperties) throws ServiceException
    {
        // NOOP
    }
    
    /**
     * This method provides a unique ID.  
     * 
     * 
     * @return the unique ID
     * @throws ServiceException
     */
    @Override
    public long getUniqueID() throws ServiceException {
    	// Delegates to the base implementation; overridden here to expose it publicly.
    	return super.getUniqueID();
    }
    
    @Override      
	protected Logger getLogger()
    {
    	return _log;
    }
}
