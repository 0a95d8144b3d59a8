package com.ralnoro.aml.struts.requestprocessor;

import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.content.ParameterContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.jaas.JaasConfiguration;
import com.ralnoro.aml.jaas.PassiveCallbackHandler;
import com.ralnoro.aml.security.PublicCredentials;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.UserHierarchyService;
import com.ralnoro.aml.struts.form.LogonForm;
import com.ralnoro.aml.util.UserPreferencesUtil;
import com.ralnoro.aml.workflow.service.UsersGroupsService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.RequestProcessor;
import org.apache.struts.config.ModuleConfig;

public class AuthenticationRequestProcessor extends RequestProcessor
{
  // Create an instance of the Logger used to log the authentication activity.
  private static Logger logger = Logger.getLogger( "amlAuthenticationLogger" );

  // Security Interface type - external or internal authentication
  private String securityType = null;

  // Interface for external authentication, obtain the userName for the given request
  private PublicCredentials publicCredentials = null;

  // Interface for external authentication - Name of the header field
  // in the HTTP request that will retrieve the userid that was authenticated
  // by some external security system
  private String uidHeaderField = null;

  // Whethler the login name is case sensitive
  boolean loginidCaseSensitive = true;

  // Hierarchy service to get all the employees under a given user
  UserHierarchyService userHierarchyService = null;

  // Service for user profiles and site availability
  UsersGroupsService usersGroupsService = null;

  // This variable determines whether the responses will be sent with no-cache headers
  private boolean cacheContent = true;

  // Initialize the class - Get all the information required during the servlet startup
  @Override
  public void init( ActionServlet aServlet, ModuleConfig aModuleConfig ) throws ServletException
  {
    try
    {
      // Initialize using the parent class
      super.init( aServlet, aModuleConfig );

      // Get the Servlet Context
      ServletContext context = getServletContext();

      // Get all the AML configuration information
      Properties configProperties = (Properties)context.getAttribute( "sasaml.config" );
      if( configProperties == null )
      {
        logger.error( "Error reading SAS AML configuration." );
        throw new ServletException( "Authentication System Error. Please contact SAS AML Administrator." );
      }

      // Also determine if loginid is case sensitive or not
      String loginidCaseSensitiveValue = configProperties.getProperty( "sasaml.loginid.casesensitive" );
      if( loginidCaseSensitiveValue != null )
      {
        loginidCaseSensitiveValue = loginidCaseSensitiveValue.trim().toUpperCase();
        if( loginidCaseSensitiveValue.equals( "YES" ) ) loginidCaseSensitive = true;
        else
          loginidCaseSensitive = false;
      }

      // Security Type - INTERNAL/EXTERNAL
      securityType = configProperties.getProperty( "sasaml.security.type" );

      if( "disable".equals( configProperties.getProperty( "sasaml.browser.cache" ) ) )
      {
        cacheContent = false;
      }

      // If the security type is EXTERNAL then read the Public Credentials Class Name
      if( securityType.equals( "EXTERNAL" ) )
      {
        logger.info( "AML is using EXTERNAL security method." );
        String publicCredentialsImplClassName = configProperties
                .getProperty( "sasaml.security.external.publicCredentialsClass" );

        // If empty then set it to null
        if( publicCredentialsImplClassName != null )
        {
          publicCredentialsImplClassName = publicCredentialsImplClassName.trim();
          if( publicCredentialsImplClassName.equals( "" ) ) publicCredentialsImplClassName = null;
        }

        // If HeaderField is specified, this field will be used for getting the user id instead of the
        //  publicCredentialsImplClassName
        uidHeaderField = configProperties.getProperty( "sasaml.security.external.uidHeaderField" );

        // If empty then set it to null
        if( uidHeaderField != null )
        {
          uidHeaderField = uidHeaderField.trim();
          if( uidHeaderField.equals( "" ) ) uidHeaderField = null;
        }

        // Create an instance of the Public Credentials class
        // If entered then use that class else null will be set for the publicCredentialsImplClassName
        // Use request.getRemoteUser() to get the LoginId.
        if( publicCredentialsImplClassName != null )
        {
          logger.info( "EXTERNAL security: Using custom code to get user id. Class Name="
                  + publicCredentialsImplClassName );
          @SuppressWarnings( "rawtypes" )
          Class publicCredentialsImplClass = Class.forName( publicCredentialsImplClassName );
          Object aObject = publicCredentialsImplClass.newInstance();

          if( !( aObject instanceof PublicCredentials ) )
          {
            logger.error( "Invalid Public Credentials implementation class." );
            throw new ServletException( "Authentication System Error. Please contact SAS AML Administrator." );
          }

          // Set the Public Credentials Instance
          publicCredentials = (PublicCredentials)aObject;

          // Check if SAS Logon Manager is being used
          if( publicCredentialsImplClassName.equals( "com.ralnoro.aml.security.SASLogonManagerCredentials" ) )
          {
            ApplicationConstants.setSASLogonManager();
            logger.info( "EXTERNAL security: AML is using SAS Logon Manager" );
          }
        }
        else if( uidHeaderField != null )
        {
          logger.info( "EXTERNAL security: Using request header field to get user id. Field name: "
                  + uidHeaderField );
        }
        else
          logger.info( "EXTERNAL security: Using request.getRemoteUser() to get user id." );
      }
      else if( securityType.equals( "INTERNAL" ) )
      {
        logger.info( "AML is using INTERNAL security method." );
      }
      else
      {
        logger.error( "AML security method is invalid." );
        throw new ServletException( "Authentication System Error. Please contact SAS AML Administrator." );
      }

      // Get the other Services as they will be required
      HashMap services = (HashMap)context.getAttribute( "sasaml.properties" );
      userHierarchyService = (UserHierarchyService)services.get( "UserHierarchyService" );
      usersGroupsService = (UsersGroupsService)services.get( "UsersGroupsService" );

      logger.info( "Authentication Request Processor is initialized." );
    }
    catch( ClassNotFoundException cnfe )
    {
      logger.error( "Error in Public Credentials external interface. ", cnfe );
      throw new ServletException( "Authentication System Error. Please contact SAS AML Administrator." );
    }
    catch( InstantiationException ie )
    {
      logger.error( "Error in Public Credentials external interface. ", ie );
      throw new ServletException( "Authentication System Error. Please contact SAS AML Administrator." );
    }
    catch( IllegalAccessException iae )
    {
      logger.error( "Error in Public Credentials external interface. ", iae );
      throw new ServletException( "Authentication System Error. Please contact SAS AML Administrator." );
    }
  }

  @Override
  public boolean processPreprocess( HttpServletRequest request, HttpServletResponse response )
  {
    boolean retValue = false;

    try
    {
      /*
       * Specifically setting character encoding
       */
      try
      {
        request.setCharacterEncoding( "UTF-8" );
      }
      catch( Exception e )
      {

      }

      /*
       * Checks for Site availability
       */
      if( usersGroupsService.isUIAvaliable() )
      {
        // If the security type is internal then use the AML logon screen
        if( securityType.equals( "INTERNAL" ) )
          retValue = processPreprocessInternalAuthentication( request, response );
        else
          retValue = processPreprocessExternalAuthentication( request, response );
      }
      else
      {
        ActionMessages messages = new ActionMessages();
        messages.add( "information", new ActionMessage( "message.serverUnderMaintenance.txt" ) );
        request.setAttribute( "org.apache.struts.action.ACTION_MESSAGE", messages );
        String path = processPath( request, response );
        ActionMapping mapping = processMapping( request, response, path );

        ActionForward forward = null;

        forward = mapping.findForward( "serverMessage" );

        processForwardConfig( request, response, forward );
        retValue = false;
      }
    }
    catch( IOException ioe )
    {
      logger.error( "Request Processor Error. ", ioe );
      retValue = false;
    }
    catch( ServletException se )
    {
      logger.error( "Request Processor Error. ", se );
      retValue = false;
    }
    catch( ServiceException serviceExeption )
    {
      try
      {
        ActionMessages messages = new ActionMessages();
        messages.add( "information", new ActionMessage( "message.systemError.txt" ) );
        request.setAttribute( "org.apache.struts.action.ACTION_MESSAGE", messages );
        String path = processPath( request, response );
        ActionMapping mapping = processMapping( request, response, path );

        ActionForward forward = null;

        forward = mapping.findForward( "serverMessage" );

        processForwardConfig( request, response, forward );
      }
      catch( Exception e )
      {

      }
      logger.error( "Request Processor Error. ", serviceExeption );
      retValue = false;
    }

    return retValue;
  }

  /**
   * apply no-cache headers when browser caching is disabled in the configuration
   */
  public void processNoCache( HttpServletRequest request, HttpServletResponse response )
  {
    if( !cacheContent )
    {
      response.setHeader( "Pragma", "No-cache" );
      response.setHeader( "Cache-Control", "no-cache,no-store,max-age=0" );
      response.setDateHeader( "Expires", 1 );
    }
  }

  // Get the user's login profile from the database
  protected UserContent getUserLoginProfile( String aLoginId )
  {
    UserContent uContent = null;
    try
    {
      uContent = usersGroupsService.getUserProfile( aLoginId );
    }
    catch( Exception e )
    {
      logger.error( e.getMessage(), e );
      uContent = null;
    }
    return uContent;
  }

  protected boolean isAuthenticated( HttpServletRequest request )
  {
    HttpSession session = request.getSession( false );

    // user is not logged on yet
    if( session == null )
    {
      return false;
    }

    //Checks If user is already logged on
    String username = (String)session.getAttribute( "sasamlUser" );
    return username != null && username.length() > 0;
  }

  // logOff the user.
  protected void logOff( HttpServletRequest request )
  {
    HttpSession session = request.getSession( false );

    if( session == null )
      return;

    synchronized( session )
    {
      String userName = (String)session.getAttribute( "sasamlUser" );
      session.setAttribute( "sasamlUser", null );
      session.setAttribute( "sasamlProfile", null );
      session.invalidate();
      logger.info( userName + " logged out." );
    }
  }

  // Set all the session values for the given user profile
  protected void setSessionValues( HttpServletRequest aRequest, UserContent aUserContent )
  {
    HttpSession session = newSession( aRequest );

    // Get all the properties for this site
    ServletContext context = getServletContext();
    Properties configProperties = (Properties)context.getAttribute( "sasaml.config" );

    // Terror financing display related properties
    if( configProperties.getProperty( "sasaml.display.terrorfinancing" ).equalsIgnoreCase( "enable" ) )
      session.setAttribute( "tfdisplay", Boolean.TRUE );
    else
      session.setAttribute( "tfdisplay", Boolean.FALSE );

    // Alert page rows per page related properties
    Integer alertsRowsPerPage = new Integer( aUserContent.getAlertsRowsPerPage() );
    session.setAttribute( "rowsPerPage", alertsRowsPerPage );

    // Set the UserId into the current session
    String currentUserId = Long.toString( aUserContent.getUserId() );
    session.setAttribute( "currentUserId", currentUserId );

    // Get the list of employees owned by this user
    ArrayList employeeIDList = userHierarchyService.getEmployeeList( currentUserId );
    if( employeeIDList.size() > 0 ) aUserContent.setEmployeeIDList( employeeIDList );

    // Add the user content into session
    session.setAttribute( "sasamlUser", aUserContent.getUserLongId() );
    session.setAttribute( "sasamlProfile", aUserContent );

    // Get the tab list & add to the current user content
    aUserContent.setMyTabList( UserPreferencesUtil.getUserTabList( aUserContent, configProperties, aRequest ) );

  }

  // Start a new session so that an identifier issued before logon is not kept; what the old
  // session holds (the platform sign-in's user context, the locale...) moves to the new one
  static HttpSession newSession( HttpServletRequest aRequest )
  {
    HttpSession oldSession = aRequest.getSession( false );
    HashMap oldAttributes = new HashMap();
    if( oldSession != null )
    {
      for( Enumeration names = oldSession.getAttributeNames(); names.hasMoreElements(); )
      {
        String name = (String)names.nextElement();
        oldAttributes.put( name, oldSession.getAttribute( name ) );
      }
      oldSession.invalidate();
    }
    HttpSession session = aRequest.getSession();
    for( Object name : oldAttributes.keySet() )
      session.setAttribute( (String)name, oldAttributes.get( name ) );
    return session;
  }

  // Process the authentication when the security type=Internal
  public boolean processPreprocessInternalAuthentication( HttpServletRequest request,
          HttpServletResponse response )
  {
    String path = null;
    boolean retValue = false;
    boolean tryLogin = false;
    try
    {
      path = processPath( request, response );
      if( "/Auth".equals( path ) )
      {
        if( authenticateInternal( request, response ) )
        {
          // try and get the original requestURL ("URI"), forward to it
          String URI = null;
          try
          {
            URI = request.getParameter( "URI" );

            //If can not forward to first tab, then display default page
            if( !forwardToFirstTab( request, response ) ) retValue = true;
            else
              retValue = false;
          }
          catch( Exception e )
          {
            logger.info( "Error in request " + URI + ". Forwarding to default page" );
            retValue = true;
          }
        }
        else
        // signal to try to display logon again (tryLogin=true)
        {
          retValue = false;
          tryLogin = true;
        }
      }
      else if( "/Logoff".equals( path ) )
      {
        logOff( request );
        retValue = true;
      }
      else if( isAuthenticated( request ) )
      {
        retValue = true;
      }
      else
      {
        tryLogin = true;
      }

      if( tryLogin )
      {
        // Determine locale from the request if not already set
        processLocale( request, response );
        // Identify the mapping for this request
        ActionMapping mapping = processMapping( request, response, path );

        if( "/Auth".equals( path ) )
        {
          String URI = request.getParameter( "URI" );
          if( URI != null ) prepareLogon( request, URI );
        }
        else
          prepareLogon( request );

        String target = "logon";
        ActionForward forward = mapping.findForward( target );
        processForwardConfig( request, response, forward );
        retValue = false;
      }
    }
    catch( IOException ioe )
    {
      logger.error( "Request Processor Error. " + ioe );
      retValue = false;
    }
    catch( ServletException se )
    {
      if( logger.isInfoEnabled() ) logger.error( "Request Processor Error. Error in the Logon Page. " + se );
      retValue = false;
    }

    return retValue;
  }

  /*
   * Implement the Forwarding to First Tab
   */
  private boolean forwardToFirstTab( HttpServletRequest aRequest, HttpServletResponse aResponse )
  {
    boolean retValue = false;

    try
    {
      UserContent uc = (UserContent)aRequest.getSession().getAttribute( "sasamlProfile" );
      String startingTabUrl = uc.getStartingTabUrl();
      if( startingTabUrl != null )
      {
        startingTabUrl = "/vxi" + startingTabUrl;
        // Forward directly to the path of the starting tab
        ActionForward forward = new ActionForward( startingTabUrl );
        processForwardConfig( aRequest, aResponse, forward );
        retValue = true;
      }
      else
      {
        logger.debug( "User does not have a preference for the first tab or invalid first tab code. "
                + "User's first tab preference code - " + uc.getStartingTabCode() );
      }
    }
    catch( Exception e )
    {
      retValue = false;
    }

    return retValue;
  }

  // Authenticate the user against the database and create all the session values
  protected boolean authenticateInternal( HttpServletRequest request, HttpServletResponse response )
  {
    boolean authenticated = false;
    ActionErrors errors = new ActionErrors();

    try
    {
      UserContent userContent = null;

      // Get all the information from the logon form
      ActionMapping mapping = processMapping( request, response, "/Auth" );
      LogonForm logonForm = (LogonForm)processActionForm( request, response, mapping );
      processPopulate( request, response, logonForm, mapping );

      // Get the data from the logon form
      String userName = logonForm.getUsername();
      String password = logonForm.getPassword();

      // Reset the logon form
      logonForm.reset( mapping, request );

      // Authenticate the user if the parameters that were passed into this method are valid
      if( userName == null || password == null || userName.trim().length() == 0
              || password.trim().length() == 0 )
      {
        logger.error( "UserName or Password cannot be null." );
        errors.add( "authenticationSystemError", new ActionMessage( "errors.logon.nologon.txt" ) );
      }
      else
      {
        if( JaasConfiguration.initSuccess() )
        {
          LoginContext lc = null;
          synchronized( Configuration.class )
          {
            Configuration oldConfiguration = null;

            try
            {
              oldConfiguration = Configuration.getConfiguration();
            }
            catch( SecurityException e )
            {
              if( logger.isDebugEnabled() ) logger.debug( "unable to get current configuration." );
            }

            Configuration.setConfiguration( JaasConfiguration.getConfig() );

            try
            {
              CallbackHandler cbh = new PassiveCallbackHandler( userName, password );
              lc = new LoginContext( "AML", cbh ); // init failure exception caught
            }
            finally
            {
              Configuration.setConfiguration( oldConfiguration );
            }
          }
          lc.login(); // login failure exception caught

          // Obtain the Profile of the Logged on User from the database
          userContent = getUserLoginProfile( userName );
          if( userContent == null ) // profile could not be fetched from database
          {
            logger.error( userName
                    + " is not a valid AML user. Please verify the AML internal tables. Signed in from "
                    + request.getRemoteHost() + " (" + request.getRemoteAddr() + ")" );
            errors.add( "authenticationSystemError", new ActionMessage( "errors.logon.noprofile.txt" ) );
          }
          else
          // authentication was successful
          {
            setSessionValues( request, userContent );
            authenticated = true;
            logger.info( "Authentication is successful for user: " + userName + ". Signed in from "
                    + request.getRemoteHost() + " (" + request.getRemoteAddr() + ")." );
          }
        }
        else
        {
          logger.error( "JAAS Error: " + JaasConfiguration.getInitError() );
          errors.add( "authenticationSystemError", new ActionMessage(
                  "errors.authentication.systemError.txt" ) );
        }
      }
    }
    catch( FailedLoginException le )
    {
      logger.error( "Authentication failed. " + le.getMessage() + ". Signed in from "
              + request.getRemoteHost() + " (" + request.getRemoteAddr() + ")" );
      errors.add( "authenticationSystemError", new ActionMessage( "errors.logon.nologon.txt" ) );
    }
    catch( LoginException le )
    {
      logger.error( "Authentication failed. " + le.getMessage() + ". Signed in from "
              + request.getRemoteHost() + " (" + request.getRemoteAddr() + ")" );
      errors.add( "authenticationSystemError", new ActionMessage( "errors.authentication.systemError.txt" ) );
    }
    catch( Exception e )
    {
      e.printStackTrace();
      logger.error( "AML authentication failed." + e.getMessage() );
      errors.add( "authenticationSystemError", new ActionMessage( "errors.authentication.systemError.txt" ) );
    }
    finally
    {
      // Report any errors we have discovered back to the original form
      if( errors == null || errors.isEmpty() )
      {
        request.removeAttribute( "org.apache.struts.action.ERROR" );
      }

      request.setAttribute( "org.apache.struts.action.ERROR", errors );
    }

    return authenticated;
  }

  private void prepareLogon( HttpServletRequest request )
  {
    String fullURI = request.getRequestURI();
    String appURI = request.getContextPath();

    prepareLogon( request, fullURI.substring( appURI.length() ) );
    return;
  }

  private void prepareLogon( HttpServletRequest request, String URI )
  {
    // Set the URI into the request for the logon screen
    request.setAttribute( "URI", URI );
    // determine parms to forward to original request
    Enumeration requestParms = request.getParameterNames();

    // transport parms via attribute to the jsp page
    ArrayList parms = new ArrayList();
    while( requestParms.hasMoreElements() )
    {
      String parmName = (String)requestParms.nextElement();
      String parmValue = request.getParameter( parmName );
      ParameterContent pc = new ParameterContent();
      pc.setName( parmName );
      pc.setValue( parmValue );
      parms.add( pc );
    }
    request.setAttribute( "parms", parms );
  }

  // Processing for the Preprocess function when the security type=ExternalAuthentication
  public boolean processPreprocessExternalAuthentication( HttpServletRequest request,
          HttpServletResponse response )
  {
    String path = null;
    boolean retValue = false;
    try
    {
      path = processPath( request, response );
      // If the path is logoff then go to the logoff page.
      if( "/Logoff".equals( path ) )
      {
        logOff( request );
        retValue = true;
      }
      else if( isAuthenticated( request ) )
      {
        retValue = true;
      }
      else if( authenticateExternal( request ) )
      {
        //If can not forward to first tab, then display default page
        if( !forwardToFirstTab( request, response ) ) retValue = true;
        else
          retValue = false;
      }
      else
      {
        // Determine locale from the request if not already set
        processLocale( request, response );
        // Identify the mapping for this request
        ActionMapping mapping = processMapping( request, response, path );

        String target = "notAuthorized";
        ActionForward forward = mapping.findForward( target );
        processForwardConfig( request, response, forward );
        retValue = false;
      }
    }
    catch( IOException ioe )
    {
      if( logger.isInfoEnabled() ) logger.info( "Error determining action path/mapping " + ioe );
      return false;
    }
    catch( ServletException se )
    {
      if( logger.isInfoEnabled() ) logger.info( "Error in the Not Authorized Page" + se );
      return false;
    }

    return retValue;
  }

  // Authenticate the user if the security type is external.
  protected boolean authenticateExternal( HttpServletRequest aRequest )
  {
    String userName = null;

    // If the publicCredentials instance is null, use the configured header field,
    // or the remote user when no header field is configured
    // Else, use the PublicCredentials instance's getUserName method to get the user's
    // loginID
    if( publicCredentials == null )
    {
      if( uidHeaderField == null )
        userName = aRequest.getRemoteUser();
      else
        userName = aRequest.getHeader( uidHeaderField );
    }
    else
      userName = publicCredentials.getUserName( aRequest );

    // If the user name is null or empty log an error and reject the request
    if( userName == null || userName.trim().length() == 0 )
    {
      logger.error( "User Name cannot be null." );
      return false;
    }

    // Obtain the Profile of the Logged on User from the database
    UserContent userContent = getUserLoginProfile( userName );
    if( userContent == null ) // profile could not be fetched from database
    {
      logger.error( userName + " is not a valid AML user. Please verify the AML internal tables." );
      return false;
    }

    // Set all the session values for this logged on user
    setSessionValues( aRequest, userContent );

    if( logger.isInfoEnabled() )
    {
      logger.info( "Authentication is successful for user: " + userName + ". Signed in from "
              + aRequest.getRemoteHost() + " (" + aRequest.getRemoteAddr() + ")." );
    }

    return true;
  }
}
