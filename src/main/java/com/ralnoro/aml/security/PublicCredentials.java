/*
 * Defines how a user name is obtained from an HTTP request, leaving the source of identity to each
 * implementation.
 */
package com.ralnoro.aml.security;

import javax.servlet.http.HttpServletRequest;

public interface PublicCredentials
{
  //----------------------------------------------------------------------------
  // PUBLIC
  //----------------------------------------------------------------------------
  public String getUserName(HttpServletRequest request);
}
