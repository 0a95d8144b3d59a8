/*
 * Gets the user name from a security context kept in the current HTTP session under
 * "waf_security". When the session or the context is missing it logs an error and returns null, so
 * callers must handle a null name.
 */
package com.ralnoro.aml.security;

import com.ralnoro.svcs.authentication.client.SecurityContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class SASLogonManagerCredentials implements PublicCredentials
{
  //----------------------------------------------------------------------------
  // PRIVATE
  //----------------------------------------------------------------------------
  private static Logger logger = Logger.getLogger("amlAuthenticationLogger");


  //----------------------------------------------------------------------------
  // CONSTRUCTORS
  //----------------------------------------------------------------------------
  public SASLogonManagerCredentials()
  {
  }


  //----------------------------------------------------------------------------
  // PUBLIC
  //----------------------------------------------------------------------------
  public String getUserName(HttpServletRequest aRequest)
  {
    String          userName        = null;
    // false stops a new session from being created, so a request without a session gives a null
    // name.
    HttpSession     session         = aRequest.getSession(false);
    SecurityContext securityContext = null;
    
    if (session != null)
    {
      securityContext = (SecurityContext)session.getAttribute("waf_security");
      
      if (securityContext != null)
      {
        // The context's id is used as the user name.
        userName = securityContext.getId();
      }
      else
      {
        logger.error("SAS Logon Manager securityContext is NULL");
      }
    }
    else
    {
      logger.error("User Session is NULL");
    }
    
    return userName;
  }
}
