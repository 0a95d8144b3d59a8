/*
 * Renders an alert, a risk assessment or a case into temporary UTF-8 HTML files through Velocity,
 * attaches them to a multipart MIME message with the user's text, any comments and the stored
 * documents, and sends it over a mail session looked up in JNDI. init must run first: it reads the
 * sender and SMTP settings, loads the Velocity properties, starts the engine and finds the
 * session. Each send method follows the same order: gather content, render the details file, add
 * the optional self-CC, parse recipients, assemble parts, send, delete the temp files, then store
 * the email row and write an audit entry. The shared _msgs bundle is replaced on every send call
 * with one for the request's locale.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AlertAttachmentContent;
import com.ralnoro.aml.content.AlertContent;
import com.ralnoro.aml.content.AlertEmailContent;
import com.ralnoro.aml.content.CaseListContent;
import com.ralnoro.aml.content.RiskAssessmentContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.aml.velocity.email.VelocityCurrencyFormat;
import com.ralnoro.aml.velocity.email.VelocityMessages;

import java.awt.ComponentOrientation;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.tools.generic.DateTool;
import org.apache.velocity.tools.generic.NumberTool;

public class AlertEmailService extends BaseService
{
    //size of the buffer to write the file...16kb
    protected static final int BUFFER_SIZE = 16384;

    /**
     * The leading slash makes getResourceAsStream resolve this from the classpath root rather than
     * from this class's package.
     */
    private static final String VELOCITY_PROPERTIES_FILE = "/sasamlVelocity.properties" ;

    /**
     * Every merged template name is this prefix plus one of the names below, e.g.
     * "/com/ralnoro/aml/velocity/email/alert_details.vm".
     */
    private static final String VELOCITY_TEMPLATE_PATH = "/com/ralnoro/aml/velocity/email/" ;
    /**
     * Details templates produce the main attachment of each email; the comments templates below
     * are rendered only when comments exist.
     */
    private static final String ALERT_TEMPLATE_NAME = "alert_details.vm" ;
    private static final String COMMENTS_TEMPLATE_NAME = "alert_comments.vm" ;
    private static final String ASSESSMENT_TEMPLATE_NAME = "assessment_details.vm" ;
    private static final String RISK_ASSESSMENT_COMMENTS_TEMPLATE_NAME = "assessment_comments.vm" ;
	
    private static final String CASE_TEMPLATE_NAME = "case_details.vm" ;
    private static final String CASE_COMMENTS_TEMPLATE_NAME = "case_comments.vm" ;
	
    /**
     * Never merged directly; createFile passes its full path to every template as the "styleSheet"
     * value.
     */
    private static final String STYLE_SHEET_NAME = "style_inc.vm" ;

    private Logger _log = Logger.getLogger( AlertEmailService.class ) ;
	
    /**
     * Set once in init from JNDI; every MimeMessage is built on it, and its mail.smtp.host
     * property supplies _mailHost.
     */
    protected Session _mailSession ;
	
    /**
     * Taken from the application services registry in init, so init must run before any send
     * method uses it.
     */
    private AlertService _alertServ;
    private AuditTrailService _audit;
    
    
    //SMTP from address used for all emails.
    private String _mailFromUserID;
    /**
     * Sender display name used by both the alert and the case email.
     */
    private String _mailFromUserName;
    //sender name used for Risk Assessment emails.
    private String _mailFromAssessmentUserName;
    private String _mailFromCaseUserName;
    /**
     * Appended to every generated attachment name, e.g. label + "123" + this extension.
     */
    private String _mailFileExtension;
    /**
     * These credentials are used only on the authenticated path, chosen when the password is
     * non-null.
     */
    private String _mailSMTPUserID;
    private String _mailSMTPPassword;

    private String _mailHost;
    
    /**
     * True only when the property equals exactly "enable"; null or any other value, including
     * different case, leaves it false.
     */
    private boolean ccSelf;
    
    private ResourceBundle _msgs;
    /**
     * Resolved once in init from the default-locale bundle, so it does not follow the request
     * locale as _msgs does.
     */
    private String _appTitle;
    
    private VelocityEngine _velocityEngine = new VelocityEngine() ;

    /**
     * The registry lookups, property reads and Velocity setup happen in this order; any failure to
     * load the Velocity properties, start the engine or find the mail session stops startup with a
     * ServiceException.
     */
    @Override
    public void init(Properties initProperties) throws ServiceException
    {
        _audit = (AuditTrailService) getApplicationServices().get("AuditTrailService");
  
        _mailFromUserID = initProperties.getProperty("sasaml.mail.from.user.id");
        _mailFromUserName = initProperties.getProperty("sasaml.mail.from.user.name");
        _mailFromAssessmentUserName = initProperties.getProperty("sasaml.mail.from.assessment.user.name");
        _mailFromCaseUserName = initProperties.getProperty("sasaml.mail.from.case.user.name");
        _mailSMTPUserID = initProperties.getProperty("sasaml.mail.smtp.user.id");
        _mailSMTPPassword = initProperties.getProperty("sasaml.mail.smtp.password");
        _mailFileExtension = initProperties.getProperty("sasaml.mail.file.extension");
        _alertServ = (AlertService) getApplicationServices().get("AlertService") ;
        
        // Held in a local so the field is set by a plain boolean decision on the raw string.
        String _ccSelf = initProperties.getProperty("sasaml.mail.ccSelf") ;
        
        if (_ccSelf != null && _ccSelf.equals("enable")) {
            ccSelf = true;
        } else {
            ccSelf = false;
        }
		
        // Default-locale bundle; each send method later swaps it for one matching the request
        // locale.
        _msgs = ResourceBundle.getBundle( "ApplicationResources") ;
        _appTitle = _msgs.getString("app.title.txt");
		
        /******************************************
          // Initialize Velocity for HTML layout
          ******************************************/
        InputStream is = getClass().getResourceAsStream(VELOCITY_PROPERTIES_FILE) ;
        // A load failure is rethrown naming the resource so startup fails clearly instead of
        // running with an unconfigured engine.
        Properties velocityProperties = new Properties() ;

        try
        {
            velocityProperties.load(is);
        }
        catch (IOException ioe)
        {
            throw new ServiceException("Unable to load Velocity properties file: " + VELOCITY_PROPERTIES_FILE, ioe) ;
        }

        try
        {
            // The engine is configured solely by the loaded properties; any exception during setup
            // is wrapped so callers only ever see ServiceException.
            _velocityEngine.init(velocityProperties) ;
        }

        catch (Exception e)
        {
            throw new ServiceException("Unable to initialize Velocity engine.", e) ;
        }

        // The session name comes from configuration; if the lookup fails or returns something that
        // is not a Session, init throws and no email can be sent.
        String mailSessionName = initProperties.getProperty("sasaml.mail.session.name");
		
        try
        {
            Context ctx = new InitialContext();
            _mailSession = (Session)ctx.lookup(mailSessionName);
        }
        catch (Exception e)
        {
            throw new ServiceException("Problem initializing AlertEmailService." +
					" Unable to look up MailSession: " +
					mailSessionName ,e);
        }
		
        //get mail host name.
        _mailHost = _mailSession.getProperty("mail.smtp.host");
    }


    /**
     * Builds and sends one alert email and returns true; every failure surfaces as a
     * ServiceException instead of false. Sending happens before saveInfo, so if the database save
     * fails the message has already left and no audit entry is written.
     */
    public boolean sendEmail(AlertEmailContent emailContent, UserContent userContent, HttpServletRequest request) throws ServiceException
    {
        HttpSession session = request.getSession();
	 
        // Overwrites the shared field so the attachment labels fetched later with getString are in
        // the request's language.
        _msgs = ResourceBundle.getBundle("ApplicationResources", request.getLocale());
		
        //get the different parts of the email content.
        String alertId = String.valueOf(emailContent.getAlertId());
        // A list of addresses separated by commas or semicolons, split further down.
        String toAddresses = emailContent.getToAddresses();
        String userID = emailContent.getUserID();


        //get the alert content
        AlertContent alertContent = _alertServ.getAlertContent(alertId) ;

        // Generate the Alert Details HTML file
        VelocityContext alertContext = new VelocityContext() ;

        alertContext.put("ac", alertContent) ;
        alertContext.put("appTitle", _appTitle) ;
        // The session attribute "tfdisplay" must hold a Boolean; if it is absent the unboxing
        // throws NullPointerException before any file is written.
        alertContext.put("tfdisplay",((Boolean)session.getAttribute("tfdisplay")).booleanValue());

        // These helpers format text and currency for the request's locale inside the template.
        VelocityMessages text = new VelocityMessages(request);
        alertContext.put("text", text);
			
        VelocityCurrencyFormat currency = new VelocityCurrencyFormat(request) ;
        alertContext.put("currency",currency);

        NumberTool number = new NumberTool();
        alertContext.put("number", number);

        DateTool velocityDateTool = new DateTool() ;

        alertContext.put("date", velocityDateTool) ;
        alertContext.put("request", request) ;		
			
        //set the layout orientation. Default is set to ltr (left to right)	
        String alignValue = "left";
        // ComponentOrientation decides direction from the locale's language; for example an Arabic
        // locale gives "right" and "rtl", while English keeps "left" and "ltr".
        String textDirection = "ltr";
			
        //check if the direction is RTL (right to left)
        if (!(ComponentOrientation.getOrientation(request.getLocale()).isLeftToRight())) {
            alignValue = "right";
            textDirection = "rtl";
        }
			
        alertContext.put("alignValue", alignValue) ;
        alertContext.put("textDirection", textDirection) ;		
	
        // The details file is rendered before the mail is built; createFile throws
        // ServiceException if rendering fails, and the file is removed in the finally block
        // further down.
        File alertFile = createFile("Alert", ALERT_TEMPLATE_NAME, alertContext);
		
        if (_log.isDebugEnabled()) {
            _log.debug("Email: Alert Details file is created for Alert-."+ alertId);
        } 
		
        // get the active comments for this alert
        ArrayList commentsList = _alertServ.getComments(alertId, "ALT");
  
        //initialize the mail object.
        MimeMessage msg = new MimeMessage(_mailSession);	  


        if (ccSelf) {
			
            String addy = userContent.getEmailAddress();
			
            try {

                InternetAddress email = new InternetAddress(addy);
				
                String[] emailSplit = addy.split("@");
				
                if (emailSplit.length != 2) {
			    	
                    throw new ServiceException("Problem adding " + addy + " as a CC address.");
			    	
                }
			    
                try {
			    	
                    msg.setHeader("cc", addy);
			    	
                } catch (MessagingException e1) {
			    	
                    e1.printStackTrace();
			    	
                }
			
            } catch (AddressException ex) {
		  	
                throw new ServiceException("Problem adding " + addy + " as a CC address.", ex);	
            }
		  
        }		
	
		
        ArrayList toList = new ArrayList();
        StringTokenizer st = new StringTokenizer(toAddresses, ",;");

        File commentsFile = null ;
        // Stays null on the unauthenticated path, which is how the finally block knows whether
        // there is a transport to close.
        Transport transportClass = null;
		
        try {

            while (st.hasMoreTokens()) {
					
                toList.add(new InternetAddress(st.nextToken())); 	 	
					
            }			
			
            // The typed array is needed both for the TO header and for sendMessage on the
            // authenticated path.
            InternetAddress[] toRecipients = (InternetAddress[]) toList.toArray(new InternetAddress[0]);			
			
            msg.setRecipients(Message.RecipientType.TO, toRecipients);
            // Pairs the configured sender address with the display name; an encoding failure of
            // the name is caught by the outer catch.
            msg.setFrom(new InternetAddress(_mailFromUserID, _mailFromUserName));			
            // The subject is encoded as UTF-8 so non-ASCII text survives in the header.
            msg.setSubject(emailContent.getSubject(),"UTF-8");
			
            // Create and fill the first message part
            MimeBodyPart msgBody = new MimeBodyPart();

            // The user's typed message becomes the first, plain text part of the multipart.
            msgBody.setText(emailContent.getMessage(),"UTF-8");
				
            //create alert body part
            MimeBodyPart alertBodyPart = new MimeBodyPart();			
            alertBodyPart.setDataHandler(new DataHandler(new FileDataSource(alertFile)));
			
            //add the alert file as the attachment.
            alertBodyPart.setFileName(MimeUtility.encodeText(_msgs.getString("mail.send.alert.txt") + alertId + _mailFileExtension));
				
            //create a Multipart
            Multipart multipart = new MimeMultipart();
            // Part order is fixed: the message text, the details file, the comments file if any,
            // then each stored document.
            multipart.addBodyPart(msgBody);
            multipart.addBodyPart(alertBodyPart);
			
            //end creating alert body part
			
            if (commentsList.size() > 0) {

                //create comments body part 
                VelocityContext commentsContext = new VelocityContext() ;

                //setup comments context
                commentsContext.put("ac", alertContent) ;
                // Rendered only for a non-empty list; the count is passed as a string alongside
                // the list itself.
                commentsContext.put("appTitle", _appTitle) ;
                commentsContext.put("comments", commentsList) ;
                commentsContext.put("commentCount", String.valueOf(commentsList.size()) ) ;
                commentsContext.put("textDirection", textDirection) ;
                commentsContext.put("request", request) ;
                commentsContext.put("text", text);			 
                commentsContext.put("date", velocityDateTool) ;
                commentsContext.put("request", request) ;	
				
                // create the comments file, and put this file into the Attachment
                commentsFile =  createFile("Comments", COMMENTS_TEMPLATE_NAME, commentsContext);

                if (_log.isDebugEnabled()) {
                    _log.debug("Email: Alert Comments file is created for Alert-."+ alertId);
                }

                //add comments as an attachment
                MimeBodyPart commentsBodyPart = new MimeBodyPart();			
                // The comments file is attached by file data source, so it must still exist when
                // the message is sent; it is deleted only in the finally block.
                commentsBodyPart.setDataHandler(new DataHandler(new FileDataSource(commentsFile)));
				
                commentsBodyPart.setFileName(MimeUtility.encodeText(_msgs.getString("mail.send.comments.txt") + alertId + _mailFileExtension));
				
                //add comments body part to the multipart
                multipart.addBodyPart(commentsBodyPart);
                //end creating comments body part
			  
            }
			
            // Appends one part per stored attachment of the alert; an empty list adds nothing.
            addAttachments(alertId, multipart);
			
            msg.setContent(multipart);
            // The sent date is set just before sending so it reflects the send time and not when
            // the files were rendered.
            msg.setSentDate(new java.util.Date());
			
            // If SMTP password is null use the original Transport call.
            if (_mailSMTPPassword == null) {

                // The static call connects with the session's own settings and sends to the
                // message's recipients; it also saves the message's header changes itself.
                Transport.send(msg);

            } else {
				
                //save any modified headers.
                msg.saveChanges();
				
                /*Transport container*/
                transportClass = _mailSession.getTransport();				
                // sendMessage does not save header changes as Transport.send does, hence the
                // explicit saveChanges above; the connection uses the host from the session plus
                // the configured SMTP user and password.
                transportClass.connect(_mailHost, _mailSMTPUserID, _mailSMTPPassword);
                transportClass.sendMessage(msg, toRecipients);
				
            }
			         		    	
        } catch (Exception ex) {

            // Any parse, build or send failure is wrapped with the full raw address list, and the
            // temp files are still cleaned up below.
            throw new ServiceException("Problem sending email to " + toAddresses, ex);
	   
        } finally {
		   	
            // Temp files are deleted whether or not sending worked; deleteOnExit in createFile
            // only covers files still present when the JVM stops.
            if (alertFile != null) {
                alertFile.delete();     
            }
		   	

            if (commentsFile != null) {
                commentsFile.delete();           
            }
		   	
            try {

                // Only a connected transport from the authenticated path needs closing; a close
                // failure is logged and does not hide an earlier exception.
                if (transportClass != null) {
                    transportClass.close();	
                }
		    	
            } catch (MessagingException e) {

                _log.warn("Unable to close mail transport.", e);
		    	
            }
		   	
        }   
		
        //save information to email table along with the audit information.
        long emailID;
		
        try {
			
            emailID = saveInfo(emailContent, "alert");
			
        } catch (ServiceException e) {

            throw new ServiceException("Problem saving email info to database.", e);
	   
        }
		
        //track email details
        _audit.track("alert", alertId, "EML", String.valueOf(emailID) + ";" + toAddresses, userID);
        //end tracking email details
		
        return true;		 
	 
    }


    /**
     * Same flow as sendEmail for a risk assessment, but without the session "tfdisplay" flag, with
     * the assessment's risk classifiers added to the template, the assessment sender name,
     * assessment attachments, and "assessment" as both the saveInfo type and the audit type.
     */
    public boolean sendAssessmentEmail(AlertEmailContent emailContent, UserContent userContent, HttpServletRequest request) throws ServiceException
    {
        _msgs = ResourceBundle.getBundle("ApplicationResources", request.getLocale());
		
        //get the different parts of the email content.
        String assessmentId = String.valueOf(emailContent.getAlertId());
        String toAddresses = emailContent.getToAddresses();
        String userID = emailContent.getUserID();

        // Looked up from the registry on every call rather than cached in init.
        RiskAssessmentService assessmentServ = (RiskAssessmentService)getApplicationServices().get("RiskAssessmentService") ;

        //get the assessment content
        RiskAssessmentContent assessmentContent = assessmentServ.getRiskAssessmentContent(assessmentId) ;

        // Generate the Assessment Details HTML file
        VelocityContext assessmentContext = new VelocityContext() ;

        assessmentContext.put("ac", assessmentContent) ;

        // Get this assessment's risk classifiers
        ArrayList rclist = assessmentServ.getAssessmentRiskClassifiers( assessmentId, "Y" ) ;
        // Classifiers are fetched with the flag "Y" as the second argument and exposed to the
        // template as "rclist".
        assessmentContext.put( "rclist", rclist ) ;

        assessmentContext.put("appTitle", _appTitle) ;

        VelocityMessages text = new VelocityMessages(request);
        assessmentContext.put("text", text);
			
        VelocityCurrencyFormat currency = new VelocityCurrencyFormat(request) ;
        assessmentContext.put("currency",currency);

        NumberTool number = new NumberTool();
        assessmentContext.put("number", number);

        DateTool velocityDateTool = new DateTool() ;
        assessmentContext.put("date", velocityDateTool) ;
        assessmentContext.put("request", request) ;		
			
        //set the layout orientation. Default is set to ltr (left to right)	
        String alignValue = "left";
        String textDirection = "ltr";
			
        //check if the direction is RTL (right to left)
        if (!(ComponentOrientation.getOrientation(request.getLocale()).isLeftToRight())) {
            alignValue = "right";
            textDirection = "rtl";
        }
			
        assessmentContext.put("alignValue", alignValue) ;
        assessmentContext.put("textDirection", textDirection) ;		
		 
        // Rendered before the message is built; removed in the finally block after sending.
        File assessmentFile = createFile("Assessment", ASSESSMENT_TEMPLATE_NAME, assessmentContext);
		
        if (_log.isDebugEnabled()) {
            _log.debug("Email: Alert Details file is created for Alert-."+ assessmentId);
        } 
		
        // get the active comments for this assessment

        ArrayList commentsList = assessmentServ.getComments( assessmentId, "AST") ;
  
        //initialize the mail object.
        MimeMessage msg = new MimeMessage(_mailSession);	  


        // Same self-CC check as in sendEmail: the address must parse and contain exactly one "@"
        // or the call fails before anything is sent.
        if (ccSelf) {
			
            String addy = userContent.getEmailAddress();
			
            try {

                InternetAddress email = new InternetAddress(addy);
				
                String[] emailSplit = addy.split("@");
				
                if (emailSplit.length != 2) {
			    	
                    throw new ServiceException("Problem adding " + addy + " as a CC address.");
			    	
                }
			    
                try {
			    	
                    msg.setHeader("cc", addy);
			    	
                } catch (MessagingException e1) {
			    	
                    e1.printStackTrace();
			    	
                }
			
            } catch (AddressException ex) {
		  	
                throw new ServiceException("Problem adding " + addy + " as a CC address.", ex);	
            }
		  
        }		
	
		
        ArrayList toList = new ArrayList();
        // Separators and empty-token handling match sendEmail: any ',' or ';' splits, and repeated
        // separators add no recipients.
        StringTokenizer st = new StringTokenizer(toAddresses, ",;");

        File commentsFile = null ;
        Transport transportClass = null;
		
        try {

            while (st.hasMoreTokens()) {
					
                toList.add(new InternetAddress(st.nextToken())); 	 	
					
            }			
			
            InternetAddress[] toRecipients = (InternetAddress[]) toList.toArray(new InternetAddress[0]);			
			
            msg.setRecipients(Message.RecipientType.TO, toRecipients);
            // Only this method uses the assessment sender display name; the address is the shared
            // one.
            msg.setFrom(new InternetAddress(_mailFromUserID, _mailFromAssessmentUserName));			
            msg.setSubject(emailContent.getSubject(),"UTF-8");
			
            // Create and fill the first message part
            MimeBodyPart msgBody = new MimeBodyPart();

            msgBody.setText(emailContent.getMessage(),"UTF-8");
				
            //create assessment body part
            MimeBodyPart assessmentBodyPart = new MimeBodyPart();			
            assessmentBodyPart.setDataHandler(new DataHandler(new FileDataSource(assessmentFile)));
			
            //add the assessment file as the attachment.
            assessmentBodyPart.setFileName(MimeUtility.encodeText(_msgs.getString("mail.send.assessment.txt") + assessmentId + _mailFileExtension));
				
            //create a Multipart
            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(msgBody);
            multipart.addBodyPart(assessmentBodyPart);
			
            //end creating assessment body part
			
            if (commentsList.size() > 0) {

                //create comments body part 
                VelocityContext commentsContext = new VelocityContext() ;

                //setup comments context
                commentsContext.put("ac", assessmentContent) ;
                // The comments file for an assessment uses its own comments template but receives
                // the same context keys as the alert version.
                commentsContext.put("appTitle", _appTitle) ;
                commentsContext.put("comments", commentsList) ;
                commentsContext.put("commentCount", String.valueOf(commentsList.size()) ) ;
                commentsContext.put("textDirection", textDirection) ;
                commentsContext.put("request", request) ;
                commentsContext.put("text", text);			 
                commentsContext.put("date", velocityDateTool) ;
                commentsContext.put("request", request) ;	
				
                // create the comments file, and put this file into the Attachment
                commentsFile =  createFile("Comments", RISK_ASSESSMENT_COMMENTS_TEMPLATE_NAME, commentsContext);

                if (_log.isDebugEnabled()) {
                    _log.debug("Email: Assessment Comments file is created for Assessment-."+ assessmentId);
                }

                //add comments as an attachment
                MimeBodyPart commentsBodyPart = new MimeBodyPart();			
                commentsBodyPart.setDataHandler(new DataHandler(new FileDataSource(commentsFile)));
				
                commentsBodyPart.setFileName(MimeUtility.encodeText(_msgs.getString("mail.send.comments.txt") + assessmentId + _mailFileExtension));
				
                //add comments body part to the multipart
                multipart.addBodyPart(commentsBodyPart);
                //end creating comments body part
			  
            }
			
            // Stored assessment documents come from RiskAssessmentService, looked up again inside
            // the helper.
            addAssessmentAttachments(assessmentId, multipart);
			
            msg.setContent(multipart);
            msg.setSentDate(new java.util.Date());
			
            // If SMTP password is null use the original Transport call.
            if (_mailSMTPPassword == null) {

                // Without a password the static send is used; with one, the explicit saveChanges
                // and authenticated connect below.
                Transport.send(msg);

            } else {
				
                //save any modified headers.
                msg.saveChanges();
				
                /*Transport container*/
                transportClass = _mailSession.getTransport();				
                transportClass.connect(_mailHost, _mailSMTPUserID, _mailSMTPPassword);
                transportClass.sendMessage(msg, toRecipients);
				
            }
			         		    	
        } catch (Exception ex) {

            throw new ServiceException("Problem sending email to " + toAddresses, ex);
	   
        } finally {
		   	
            // Both temp files are removed even if building or sending the message threw.
            if (assessmentFile != null) {
                assessmentFile.delete();     
            }
		   	

            if (commentsFile != null) {
                commentsFile.delete();           
            }
		   	
            try {

                if (transportClass != null) {
                    transportClass.close();	
                }
		    	
            } catch (MessagingException e) {

                _log.warn("Unable to close mail transport.", e);
		    	
            }
		   	
        }   
		
        //save information to email table along with the audit information.
        long emailID;
		
        try {
			
            // The type "assessment" makes saveInfo use the assessment email insert statement.
            emailID = saveInfo(emailContent, "assessment");
			
        } catch (ServiceException e) {

            throw new ServiceException("Problem saving email info to database.", e);
	   
        }
		
        //track email details
        _audit.track("assessment", assessmentId, "EML", String.valueOf(emailID) + ";" + toAddresses, userID);
        //end tracking email details
		
        return true;		 
	 
    }
	

    /*
     * Method for sending email for cases.
     */	
	
    public boolean sendCaseEmail(AlertEmailContent emailContent, UserContent userContent, HttpServletRequest request) throws ServiceException
    {
        // Sends one case email; comment count, document count, suspects and linked alerts are
        // loaded onto the case content first so the details template can show them. As in
        // sendEmail, the session must carry a Boolean "tfdisplay".
        HttpSession session = request.getSession();
	 
        // Replaces the shared bundle with the request-locale one before any attachment label is
        // fetched.
        _msgs = ResourceBundle.getBundle("ApplicationResources", request.getLocale());
		
        //get the different parts of the email content.
        String caseId = String.valueOf(emailContent.getAlertId());
        String toAddresses = emailContent.getToAddresses();
        String userID = emailContent.getUserID();

        // CaseService is looked up per call, as in the assessment flow.
        CaseService caseServ = (CaseService)getApplicationServices().get("CaseService") ;

        //get the case content
        CaseListContent caseContent = caseServ.getCaseListContent(caseId) ;
        
        // Comments are fetched before rendering so their count can be stored on the content; the
        // same list later feeds the optional comments attachment.
        ArrayList commentsList = caseServ.getComments( caseId, "CAS") ;
        caseContent.setCommentCount(commentsList.size());
        
        // This call takes the user content and only its size is used here; the documents actually
        // attached come later from addCaseAttachments, which calls the one-argument variant.
        ArrayList documents = caseServ.getAttachmentsInfo( caseId, userContent ) ;
        caseContent.setDocumentCount(documents.size());

        // Suspects and linked alerts are set on the content so the case template can list them.
        ArrayList suspectList = caseServ.getCaseSuspects(caseId);
        caseContent.setCaseSuspects(suspectList);
        
        ArrayList alertList = caseServ.getCaseAlerts(caseId);
        caseContent.setCaseAlerts(alertList);
        

        // Generate the Case Details HTML file
        VelocityContext caseContext = new VelocityContext() ;

        // Case templates read the content under the key "cc", while the case comments context
        // below uses "casc".
        caseContext.put("cc", caseContent) ;
        caseContext.put("appTitle", _appTitle) ;
        // Unboxing fails with NullPointerException if the session has no "tfdisplay" attribute.
        caseContext.put("tfdisplay",((Boolean)session.getAttribute("tfdisplay")).booleanValue());

        VelocityMessages text = new VelocityMessages(request);
        caseContext.put("text", text);
			
        VelocityCurrencyFormat currency = new VelocityCurrencyFormat(request) ;
        caseContext.put("currency",currency);

        NumberTool number = new NumberTool();
        caseContext.put("number", number);

        DateTool velocityDateTool = new DateTool() ;

        caseContext.put("date", velocityDateTool) ;
        caseContext.put("request", request) ;		
			
        //set the layout orientation. Default is set to ltr (left to right)	
        String alignValue = "left";
        String textDirection = "ltr";
			
        //check if the direction is RTL (right to left)
        if (!(ComponentOrientation.getOrientation(request.getLocale()).isLeftToRight())) {
            alignValue = "right";
            textDirection = "rtl";
        }
			
        caseContext.put("alignValue", alignValue) ;
        caseContext.put("textDirection", textDirection) ;		
	
        // Rendered before the message is built and deleted in the finally block after sending.
        File caseFile = createFile("Case", CASE_TEMPLATE_NAME, caseContext);
		
        if (_log.isDebugEnabled()) {
            _log.debug("Email: Case Details file is created for Case-."+ caseId);
        } 
		
  
        //initialize the mail object.
        MimeMessage msg = new MimeMessage(_mailSession);	  


        // Same self-CC validation: the address must parse and split on "@" into exactly two parts.
        if (ccSelf) {
			
            String addy = userContent.getEmailAddress();
			
            try {

                InternetAddress email = new InternetAddress(addy);
				
                String[] emailSplit = addy.split("@");
				
                if (emailSplit.length != 2) {
			    	
                    throw new ServiceException("Problem adding " + addy + " as a CC address.");
			    	
                }
			    
                try {
			    	
                    msg.setHeader("cc", addy);
			    	
                } catch (MessagingException e1) {
			    	
                    e1.printStackTrace();
			    	
                }
			
            } catch (AddressException ex) {
		  	
                throw new ServiceException("Problem adding " + addy + " as a CC address.", ex);	
            }
		  
        }		
	
		
        ArrayList toList = new ArrayList();
        // Addresses split on ',' or ';' with no empty tokens, as in the other send methods.
        StringTokenizer st = new StringTokenizer(toAddresses, ",;");

        File commentsFile = null ;
        Transport transportClass = null;
		
        try {

            while (st.hasMoreTokens()) {
					
                toList.add(new InternetAddress(st.nextToken())); 	 	
					
            }			
			
            InternetAddress[] toRecipients = (InternetAddress[]) toList.toArray(new InternetAddress[0]);			
			
            msg.setRecipients(Message.RecipientType.TO, toRecipients);
            // The case email uses the general sender display name.
            msg.setFrom(new InternetAddress(_mailFromUserID, _mailFromUserName));			
            msg.setSubject(emailContent.getSubject(),"UTF-8");
			
            // Create and fill the first message part
            MimeBodyPart msgBody = new MimeBodyPart();

            msgBody.setText(emailContent.getMessage(),"UTF-8");
				
            //create case body part
            MimeBodyPart caseBodyPart = new MimeBodyPart();			
            caseBodyPart.setDataHandler(new DataHandler(new FileDataSource(caseFile)));
			
            //add the case file as the attachment.
            caseBodyPart.setFileName(MimeUtility.encodeText(_msgs.getString("mail.send.case.txt") + caseId + _mailFileExtension));
				
            //create a Multipart
            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(msgBody);
            multipart.addBodyPart(caseBodyPart);
			
            //end creating case body part
			
            if (commentsList.size() > 0) {

                //create comments body part 
                VelocityContext commentsContext = new VelocityContext() ;

                //setup comments context
                commentsContext.put("casc", caseContent) ;
                // Comments context for the case comments template, built only when the case has
                // comments.
                commentsContext.put("appTitle", _appTitle) ;
                commentsContext.put("comments", commentsList) ;
                commentsContext.put("commentCount", String.valueOf(commentsList.size()) ) ;
                commentsContext.put("textDirection", textDirection) ;
                commentsContext.put("request", request) ;
                commentsContext.put("text", text);			 
                commentsContext.put("date", velocityDateTool) ;
                commentsContext.put("request", request) ;	
				
                // create the comments file, and put this file into the Attachment
                commentsFile =  createFile("Comments", CASE_COMMENTS_TEMPLATE_NAME, commentsContext);

                if (_log.isDebugEnabled()) {
                    _log.debug("Email: Case Comments file is created for Case-."+ caseId);
                }

                //add comments as an attachment
                MimeBodyPart commentsBodyPart = new MimeBodyPart();			
                commentsBodyPart.setDataHandler(new DataHandler(new FileDataSource(commentsFile)));
				
                commentsBodyPart.setFileName(MimeUtility.encodeText(_msgs.getString("mail.send.comments.txt") + caseId + _mailFileExtension));
				
                //add comments body part to the multipart
                multipart.addBodyPart(commentsBodyPart);
                //end creating comments body part
			  
            }
			
            // Appends each stored case document after the generated parts.
            addCaseAttachments(caseId, multipart);
			
            msg.setContent(multipart);
            msg.setSentDate(new java.util.Date());
			
            // If SMTP password is null use the original Transport call.
            if (_mailSMTPPassword == null) {

                // Unauthenticated path; the static send saves header changes itself.
                Transport.send(msg);

            } else {
				
                //save any modified headers.
                msg.saveChanges();
				
                /*Transport container*/
                transportClass = _mailSession.getTransport();				
                // Authenticated path, used when an SMTP password is configured; relies on
                // saveChanges having been called just before.
                transportClass.connect(_mailHost, _mailSMTPUserID, _mailSMTPPassword);
                transportClass.sendMessage(msg, toRecipients);
				
            }
			         		    	
        } catch (Exception ex) {

            throw new ServiceException("Problem sending email to " + toAddresses, ex);
	   
        } finally {
		   	
            // Cleanup runs on success and failure alike.
            if (caseFile != null) {
                caseFile.delete();     
            }
		   	

            if (commentsFile != null) {
                commentsFile.delete();           
            }
		   	
            try {

                if (transportClass != null) {
                    transportClass.close();	
                }
		    	
            } catch (MessagingException e) {

                _log.warn("Unable to close mail transport.", e);
		    	
            }
		   	
        }   
		
        //save information to email table along with the audit information.
        long emailID;
		
        try {
			
            // The type "case" reaches the final else branch in saveInfo; the audit is then written
            // through trackcase, which takes no type argument.
            emailID = saveInfo(emailContent, "case");
			
        } catch (ServiceException e) {

            throw new ServiceException("Problem saving email info to database.", e);
	   
        }
		
        //track email details
        _audit.trackcase(caseId, "EML", String.valueOf(emailID) + ";" + toAddresses, userID);
        //end tracking email details
		
        return true;		 
	 
    }
	
	 
    /*
     * Method which creates an HTML file from a Velocity template.
     */
    private File createFile(String prefix, String template, VelocityContext context) throws ServiceException
    {
        // Renders the named template into a new temp file in the default temp directory named
        // prefix + random digits + ".tmp" and returns it; the caller owns the file and must delete
        // it. The caller's context is changed by adding "styleSheet".
        File file = null ;
        FileOutputStream  fos = null ;
        OutputStreamWriter streamWriter = null ;
        Writer bufferedWriter = null ;
 
        try
        {

            // Every template receives the style sheet path, so callers never have to add it
            // themselves.
            context.put( "styleSheet", VELOCITY_TEMPLATE_PATH + STYLE_SHEET_NAME ) ;

            // createTempFile needs a prefix of at least three characters; the prefixes used here
            // ("Alert", "Assessment", "Case", "Comments") all qualify.
            file = File.createTempFile( prefix, ".tmp" ) ;
            // A fallback only: the send methods delete the file explicitly as soon as the mail is
            // done.
            file.deleteOnExit() ;
            fos = new FileOutputStream( file ) ;


            // Use an OutputStreamWriter pointing to a FileOutputStream so
            // we can write the character data as UTF-8.
			
            streamWriter = new OutputStreamWriter(fos, "utf-8") ;
            // The outer buffered writer holds output until it is flushed, which here happens when
            // it is closed in the finally block.
            bufferedWriter = new BufferedWriter( streamWriter, BUFFER_SIZE ) ;

            // Merges with the full classpath-style template name; a missing template or a template
            // error becomes a ServiceException naming the prefix.
            _velocityEngine.mergeTemplate( VELOCITY_TEMPLATE_PATH + template, context, bufferedWriter ) ;
        }
        catch (Exception e)
        {
            // The prefix in the message tells which of the details or comments files failed.
            throw new ServiceException("Error generating " + prefix + " file for email.", e) ;
        }
        finally	{

            try
            {
                // Closing the buffered writer first flushes pending characters through the encoder
                // into the file; the later closes act on streams it has already closed.
                bufferedWriter.close() ;
                streamWriter.close() ;
                fos.close() ;
            }
            catch (IOException ie)
            {
                _log.warn("Unable to close writer for file: "+file.getName(), ie) ;
            }
		    	
        }
		
        if ( _log.isDebugEnabled() ) {
		    	
            try {
		        
                // The canonical path is resolved only at debug level, since that call can itself
                // fail with IOException.
                _log.debug("Email: Temp file name & path=" + file.getCanonicalPath() ) ;
		        
            } catch ( IOException ie ) {
		        
                _log.debug("Error getting EMAIL Temp file name & path", ie ) ;
            }
		    	
        }
		
        return file ;
		
    }


    /**
     * Adds one attachment part per document the alert service lists, reading each from its file; a
     * name that cannot be encoded is printed and the part is added without a file name. A
     * MessagingException propagates to the caller's catch, where it fails the send.
     */
    private void addAttachments(String alertId, Multipart multipart) throws ServiceException, MessagingException {
		
        Iterator attachments = _alertServ.getAttachmentsInfo( alertId ).iterator();
	
        while( attachments.hasNext() ) {
		 	
            AlertAttachmentContent doc = ((AlertAttachmentContent)attachments.next());
			
            MimeBodyPart mbpDoc = new MimeBodyPart();
		 	
            mbpDoc.setDataHandler( new DataHandler(new FileDataSource( doc.getFile() )) );
		 				
            try {
                mbpDoc.setFileName(MimeUtility.encodeText(doc.getName()));
            } catch ( UnsupportedEncodingException e) {
                e.printStackTrace();
            }
		 				
            multipart.addBodyPart(mbpDoc);
		 	
        }
		
    }
	
    /**
     * Same as addAttachments but asks RiskAssessmentService, looked up from the registry on each
     * call, for the assessment's documents.
     */
    private void addAssessmentAttachments(String assessmentId, Multipart multipart) throws ServiceException, MessagingException {
		
        RiskAssessmentService assessmentServ = (RiskAssessmentService)getApplicationServices().get("RiskAssessmentService") ;

        Iterator attachments = assessmentServ.getAttachmentsInfo( assessmentId ).iterator();
	
        while( attachments.hasNext() ) {
		 	
            AlertAttachmentContent doc = ((AlertAttachmentContent)attachments.next());
			
            MimeBodyPart mbpDoc = new MimeBodyPart();
		 	
            mbpDoc.setDataHandler( new DataHandler(new FileDataSource( doc.getFile() )) );
		 				
            try {
                mbpDoc.setFileName(MimeUtility.encodeText(doc.getName()));
            } catch ( UnsupportedEncodingException e) {
                e.printStackTrace();
            }
		 				
            multipart.addBodyPart(mbpDoc);
		 	
        }
		
    }	


    /**
     * Same as addAttachments but asks CaseService for the case's documents, using the variant that
     * takes only the case id.
     */
    private void addCaseAttachments(String caseId, Multipart multipart) throws ServiceException, MessagingException {
		
        CaseService caseServ = (CaseService)getApplicationServices().get("CaseService") ;

        Iterator attachments = caseServ.getAttachmentsInfo( caseId ).iterator();
	
        while( attachments.hasNext() ) {
		 	
            AlertAttachmentContent doc = ((AlertAttachmentContent)attachments.next());
			
            MimeBodyPart mbpDoc = new MimeBodyPart();
		 	
            mbpDoc.setDataHandler( new DataHandler(new FileDataSource( doc.getFile() )) );
		 				
            try {
                mbpDoc.setFileName(MimeUtility.encodeText(doc.getName()));
            } catch ( UnsupportedEncodingException e) {
                e.printStackTrace();
            }
		 				
            multipart.addBodyPart(mbpDoc);
		 	
        }
		
    }	
	
	
    /**
     * Inserts one row describing a sent email and returns its new id; "alert" and "assessment"
     * pick their own SQL, and any other type, including "case", falls through to the case
     * statement.
     */
    private long saveInfo(AlertEmailContent emailContent, String type) throws ServiceException {
		
        Connection connection = getConnection() ;
        PreparedStatement pStatement;
		
        if(type.equals("alert")){
            pStatement = prepareStatement(connection, getSQLProperty("sasaml.saveemail.sql"));
        } else if(type.equals("assessment")) {
            pStatement = prepareStatement(connection, getSQLProperty("sasaml.saveassessmentemail.sql"));
        } else {
            pStatement = prepareStatement(connection, getSQLProperty("sasaml.savecaseemail.sql"));
        }    
		
        // The id is drawn before the insert so the same value can be stored in the row and
        // returned for the audit entry.
        long emailID = getUniqueID();
        try	{
	 	
            pStatement.setLong(1, emailID);
            // The content id must be numeric; a NumberFormatException is caught below and rethrown
            // as ServiceException.
            pStatement.setLong(2, Long.parseLong(emailContent.getAlertId()));
            pStatement.setString(3, emailContent.getToAddresses());
            // Stores the content's own CC field, not the self-CC address added to the message
            // header.
            pStatement.setString(4, emailContent.getCcAddresses());
            pStatement.setString(5, emailContent.getSubject());
            pStatement.setString(6, emailContent.getMessage());

            // The current time is converted to a timestamp string by DateUtil before binding, so
            // the column receives text.
            java.sql.Date currentDate = new java.sql.Date(System.currentTimeMillis());

            //set email sent date
            pStatement.setString(7, DateUtil.convertToSQLTimeStamp(currentDate));
	 	
            pStatement.setString(8, emailContent.getUserID());

            pStatement.executeUpdate();
            // Commits explicitly, so the row is kept only if both the update and the commit
            // succeed.
            connection.commit();
        }
        catch (Exception se) {

            throw new ServiceException("Error saving email info to database." , se);

        }
        finally {
            // Statement and connection go back to their pools whether the insert succeeded or
            // threw.
            returnStatement(pStatement);
            returnConnection(connection);
        }

        return emailID;
		
    }
	
}
