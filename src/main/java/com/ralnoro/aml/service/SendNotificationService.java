/*
 * Sends plain-text notification emails for alerts, assessments and cases through a JavaMail
 * session found in JNDI, then records each sent message in the database. init must run first: it
 * reads the sender names, the SMTP credentials and the session name from the properties, looks up
 * the session and copies its SMTP host. The three send methods differ only in the sender display
 * name and in the tag they pass to saveInfo, which picks the insert SQL. A send failure throws
 * before anything is saved. getNotificationContent separately reads one user's id, display name
 * and email address.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AlertEmailContent;
import com.ralnoro.aml.content.NotificationContent;
import com.ralnoro.aml.util.DateUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.log4j.Logger;

/**
 * This service handles email notification. 
 * Uses info stored in AlertEmailContent.
 */
public class SendNotificationService extends BaseService {
   
    /**
     * Shared by all three send methods; it is set only by init.
     */
    protected Session _mailSession;
    private AlertService _alertServ;
    private AuditTrailService _audit;
    private Logger     _log = Logger.getLogger(AlertEmailService.class);

    /**
     * Settings from the init properties; each is null when its key is absent.
     */
    private String _mailFromUserID;
    private String _mailFromUserName;
    private String _mailFromAssessmentUserName;
    private String _mailFromCaseUserName;
    private String _mailFileExtension;
    private String _mailSMTPUserID;
    /**
     * Whether _mailSMTPPassword is null decides the send path: if null, Transport.send uses the
     * session's own settings; otherwise an explicitly connected transport logs in with these
     * credentials.
     */
    private String _mailSMTPPassword;

    private String _mailHost;


    private ResourceBundle _msgs;
    private String _appTitle;
    
    /**
     * Initialize the service.
     */
    public void init(Properties initProperties) throws ServiceException {

        // Other services are fetched by name from the application service registry.
        _audit = (AuditTrailService)getApplicationServices().get("AuditTrailService");

        /* Get the default "from" userName and userID. */
        _mailFromUserID     = initProperties.getProperty("sasaml.mail.from.user.id");
        _mailFromUserName   = initProperties.getProperty("sasaml.mail.from.user.name");
        
        _mailFromAssessmentUserName   = initProperties.getProperty("sasaml.mail.from.assessment.user.name");
        _mailFromCaseUserName   = initProperties.getProperty("sasaml.mail.from.case.user.name");
        _mailSMTPUserID     = initProperties.getProperty("sasaml.mail.smtp.user.id");
        _mailSMTPPassword   = initProperties.getProperty("sasaml.mail.smtp.password");
        _mailFileExtension  = initProperties.getProperty("sasaml.mail.file.extension");

        _alertServ = (AlertService)getApplicationServices().get("AlertService");
	// getBundle throws an unchecked MissingResourceException if the bundle cannot be found, which
	// aborts init.
	_msgs = ResourceBundle.getBundle("ApplicationResources");
	_appTitle  = _msgs.getString("app.title.txt");
        
    /*
     * Create a javax.mail.Session object from
     * JNDI lookup.  The name of the session
       is in the init properties.
     */
     String mailSessionName = initProperties.getProperty("sasaml.mail.session.name");
     // Any lookup failure is wrapped in ServiceException, including a ClassCastException when the
     // bound object is not a Session, so init fails as a whole.
     try {
          Context ctx = new InitialContext();
	      _mailSession = (Session) ctx.lookup(mailSessionName);
     }
     catch (Exception e) {
         throw new ServiceException("Problem initializing AlertEmailService. " + 
                  "Unable to look up MailSession: "+ mailSessionName, e);
     }

     // The host is read once here and reused for every authenticated connect.
     _mailHost = _mailSession.getProperty("mail.smtp.host");

    }
    
   /** Send the notification message. */
    public boolean sendEmail(AlertEmailContent emailC) throws ServiceException {
        String                   msgBody;
        Multipart                multipart;
        MimeBodyPart             msgBP;
        Transport                transport = null;
        
        String alertId = String.valueOf(emailC.getAlertId());
        String recipients = emailC.getToAddresses();  //comma or semicolon delimited list
        String userId = emailC.getUserID();

       //create a new MIME Mail object
        MimeMessage  msg = new MimeMessage(_mailSession);
        
        // create TO address array
        ArrayList toList = new ArrayList();
        
        StringTokenizer st = new StringTokenizer(recipients, ",;");
        try {
	    while (st.hasMoreTokens()) {
                // An address that does not parse throws AddressException, which the catch below
                // wraps as ServiceException.
                toList.add(new InternetAddress(st.nextToken()));
            }
            InternetAddress[] toRecipients =
                        (InternetAddress[]) toList.toArray(new InternetAddress[0]);

            msg.setRecipients(Message.RecipientType.TO, toRecipients);
    
            // set from email address and name
            msg.setFrom( new InternetAddress( _mailFromUserID,_mailFromUserName ) );
         
            //set the subject and text
            msg.setSubject( emailC.getSubject() ,"UTF-8");

            // create the Multipart to hold bodyparts
            multipart = new MimeMultipart();

            msgBody = emailC.getMessage();
            msgBP = new MimeBodyPart();
            // UTF-8 charset for i18n
        	msgBP.setText(msgBody,"UTF-8");
            multipart.addBodyPart(msgBP);
            
            // add the multipart message to content
            msg.setContent(multipart);

	    // set sent date
	    msg.setSentDate(new Date());
            
	    // With no password, the static send uses the session's settings; otherwise a transport is
	    // opened and logged in with the configured user and password.
	    if (_mailSMTPPassword == null) {
                Transport.send(msg);
             }
             else {
                msg.saveChanges();  //needed when doing own Transport
                // getTransport() returns a transport for the session's default protocol; it must
                // be closed, which finally does.
                transport = _mailSession.getTransport();
                transport.connect(_mailHost, _mailSMTPUserID, _mailSMTPPassword);
                // Unlike Transport.send, sendMessage takes the recipients explicitly, so the same
                // parsed array is passed again.
                transport.sendMessage(msg, toRecipients);
                }

        }
        catch (Exception ex) {
            throw new ServiceException("Problem sending email to "+recipients, ex);
        }
	finally {
	    // Only the authenticated path sets transport; a close failure is only logged so that it
	    // does not replace the result or exception of the send.
	    try { if (transport != null) transport.close(); }
	    catch (MessagingException e) {_log.warn("Unable to close mail transport.", e);}
        }

        // Save the details of the notification being sent
        try {
           // Saved only after a successful send. If the save fails, the mail has already gone out,
           // so the exception does not mean nothing was delivered. When the method returns, it
           // returns true.
           long emailNotifyId = saveInfo(emailC,"alert");
           return true;
        }
	    catch (ServiceException e) {
           throw new ServiceException("Problem saving email info to database.", e);
	    }      
    }

   /** Send the notification message. */
    public boolean sendAssessmentEmail(AlertEmailContent emailC) throws ServiceException {
        // Same steps as sendEmail; only the sender display name and the "assessment" tag given to
        // saveInfo differ.
        String                   msgBody;
        Multipart                multipart;
        MimeBodyPart             msgBP;
        Transport                transport = null;
        
        String alertId = String.valueOf(emailC.getAlertId());
        String recipients = emailC.getToAddresses();  //comma or semicolon delimited list
        String userId = emailC.getUserID();

       //create a new MIME Mail object
        MimeMessage  msg = new MimeMessage(_mailSession);
        
        // create TO address array
        ArrayList toList = new ArrayList();
        
        StringTokenizer st = new StringTokenizer(recipients, ",;");
        try {
	    while (st.hasMoreTokens()) {
                toList.add(new InternetAddress(st.nextToken()));
            }
            InternetAddress[] toRecipients =
                        (InternetAddress[]) toList.toArray(new InternetAddress[0]);

            msg.setRecipients(Message.RecipientType.TO, toRecipients);
    
            // set from email address and name
            msg.setFrom( new InternetAddress( _mailFromUserID,_mailFromAssessmentUserName ) );
         
            //set the subject and text
            msg.setSubject( emailC.getSubject() ,"UTF-8");

            // create the Multipart to hold bodyparts
            multipart = new MimeMultipart();

            msgBody = emailC.getMessage();
            msgBP = new MimeBodyPart();
            // UTF-8 charset for i18n
        	msgBP.setText(msgBody,"UTF-8");
            multipart.addBodyPart(msgBP);
            
            // add the multipart message to content
            msg.setContent(multipart);

	    // set sent date
	    msg.setSentDate(new Date());
            
	    if (_mailSMTPPassword == null) {
                Transport.send(msg);
             }
             else {
                msg.saveChanges();  //needed when doing own Transport
                transport = _mailSession.getTransport();
                transport.connect(_mailHost, _mailSMTPUserID, _mailSMTPPassword);
                transport.sendMessage(msg, toRecipients);
                }

        }
        catch (Exception ex) {
            throw new ServiceException("Problem sending email to "+recipients, ex);
        }
	finally {
	    try { if (transport != null) transport.close(); }
	    catch (MessagingException e) {_log.warn("Unable to close mail transport.", e);}
        }

        // Save the details of the notification being sent
        try {
           // The "assessment" tag selects the assessment insert SQL in saveInfo.
           long emailNotifyId = saveInfo(emailC,"assessment");
           return true;
        }
	    catch (ServiceException e) {
           throw new ServiceException("Problem saving email info to database.", e);
	    }      
    }
    
   /** Send the notification message. */
    public boolean sendCaseEmail(AlertEmailContent emailC) throws ServiceException {
        // Same steps as sendEmail; only the sender display name and the "case" tag given to
        // saveInfo differ.
        String                   msgBody;
        Multipart                multipart;
        MimeBodyPart             msgBP;
        Transport                transport = null;
        
        String alertId = String.valueOf(emailC.getAlertId());
        String recipients = emailC.getToAddresses();  //comma or semicolon delimited list
        String userId = emailC.getUserID();

       //create a new MIME Mail object
        MimeMessage  msg = new MimeMessage(_mailSession);
        
        // create TO address array
        ArrayList toList = new ArrayList();
        
        StringTokenizer st = new StringTokenizer(recipients, ",;");
        try {
	    while (st.hasMoreTokens()) {
                toList.add(new InternetAddress(st.nextToken()));
            }
            InternetAddress[] toRecipients =
                        (InternetAddress[]) toList.toArray(new InternetAddress[0]);

            msg.setRecipients(Message.RecipientType.TO, toRecipients);
    
            // set from email address and name
            msg.setFrom( new InternetAddress( _mailFromUserID,_mailFromCaseUserName ) );
         
            //set the subject and text
            msg.setSubject( emailC.getSubject() ,"UTF-8");

            // create the Multipart to hold bodyparts
            multipart = new MimeMultipart();

            msgBody = emailC.getMessage();
            msgBP = new MimeBodyPart();
            // UTF-8 charset for i18n
        	msgBP.setText(msgBody,"UTF-8");
            multipart.addBodyPart(msgBP);
            
            // add the multipart message to content
            msg.setContent(multipart);

	    // set sent date
	    msg.setSentDate(new Date());
            
	    if (_mailSMTPPassword == null) {
                Transport.send(msg);
             }
             else {
                msg.saveChanges();  //needed when doing own Transport
                transport = _mailSession.getTransport();
                transport.connect(_mailHost, _mailSMTPUserID, _mailSMTPPassword);
                transport.sendMessage(msg, toRecipients);
                }

        }
        catch (Exception ex) {
            throw new ServiceException("Problem sending email to "+recipients, ex);
        }
	finally {
	    try { if (transport != null) transport.close(); }
	    catch (MessagingException e) {_log.warn("Unable to close mail transport.", e);}
        }

        // Save the details of the notification being sent
        try {
           // The "case" tag selects the case insert SQL in saveInfo.
           long emailNotifyId = saveInfo(emailC,"case");
           return true;
        }
	    catch (ServiceException e) {
           throw new ServiceException("Problem saving case email info to database.", e);
	    }      
    }

    /**
     * Save email request and return the primary key
     */
    private long saveInfo(AlertEmailContent emailC, String className) throws ServiceException {
        Connection       connection  = getConnection();     
        PreparedStatement    pStatement = null;

       // The tag chooses the insert SQL. Any other tag leaves pStatement null, so the first
       // setLong throws NullPointerException, which the catch wraps as ServiceException.
       if (className.equals("alert"))
         {
          pStatement = prepareStatement(connection, getSQLProperty("sasaml.saveemail.sql")) ;
         }
       else if (className.equals("assessment"))
         {
          pStatement = prepareStatement(connection, getSQLProperty("sasaml.saveassessmentemail.sql")) ;
         }
       else if (className.equals("case"))
         {
          pStatement = prepareStatement(connection, getSQLProperty("sasaml.savecaseemail.sql")) ;
         }
           
        // The id comes from getUniqueID before binding; it becomes parameter 1 and is also the
        // return value.
        long emailID = getUniqueID();
        try {
            //create the email message id
            pStatement.setLong(1, emailID);
            // The alert id must be a numeric string; otherwise NumberFormatException is wrapped as
            // ServiceException.
            pStatement.setLong(2, Long.parseLong(emailC.getAlertId()));
            pStatement.setString(3, emailC.getToAddresses());
            pStatement.setString(4, emailC.getCcAddresses());
            pStatement.setString(5, emailC.getSubject());
            pStatement.setString(6, emailC.getMessage());
            // The current time is bound as a string through DateUtil, not as a SQL timestamp
            // parameter.
            java.sql.Date currentDate =  new java.sql.Date(System.currentTimeMillis());
            pStatement.setString(7, DateUtil.convertToSQLTimeStamp(currentDate));            
            pStatement.setString(8, emailC.getUserID());
            pStatement.executeUpdate();
            // Commits explicitly before finally gives the connection back.
            connection.commit();
        }
        catch (Exception se) {
            throw new ServiceException("Error saving email info to database.", se);
        }
        finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return emailID;
    }

    /**
     * Get Notification Content
     * 
     */
    public NotificationContent getNotificationContent(long userId) throws ServiceException {
        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.get.notification.parms.sql")) ;
        NotificationContent notifyC = new NotificationContent();
        try {
            pStatement.setLong(1, userId);           
            ResultSet result = pStatement.executeQuery();           
            // Every row overwrites the same fields, so the last row wins; with no rows, the
            // freshly built content is returned unchanged.
            while (result.next()) {
                notifyC.setUserLongId(result.getString("user_long_id"));
                notifyC.setDisplayName(result.getString("display_name"));
                notifyC.setEmailAddress(result.getString("email_address"));
            }
            result.close();
            
        } catch (SQLException se) {
            throw new ServiceException("Error getting Notification Content", se);
        }
        finally{
            returnStatement(pStatement);
            returnConnection(connection);            
        }        
        return notifyC;
    }
    
}
