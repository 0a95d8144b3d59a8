package com.ralnoro.aml.util;

import com.ralnoro.aml.content.AlertAttachmentContent;
import com.ralnoro.aml.content.EntityDocumentContent;
import com.ralnoro.aml.service.util.ServiceLocator;

import java.net.FileNameMap;
import java.net.URLConnection;

import javax.servlet.ServletContext;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Provides utility methods used to determine the content type of attachments
 *  for managed entities.
 */
public class AttachmentUtil {

  /**
   * Shared logger; the invalid-setting error and the fallback warning are always written, and the
   * other messages only when debug logging is on.
   */
  static final Logger logger = Logger.getLogger(AttachmentUtil.class);

  /**
   * Determine the content type of the attachment content type to return to a UI client.
   * 
   * @param attachment attachment to return to client
   * @param servletContext servlet context of application
   * @return content type of attachment
   */
  public static String getAttachmentContentType(AlertAttachmentContent attachment, ServletContext servletContext) {
    // Throws NullPointerException on a null attachment.
    return getAttachmentContentType(attachment.getName(), attachment.getDocumentType(), servletContext);
  }

  /**
   * Determine the content type of the attachment content type to return to a UI client.
   * 
   * @param attachment attachment to return to client
   * @param servletContext servlet context of application
   * @return content type of attachment
   */
  public static String getAttachmentContentType(EntityDocumentContent attachment, ServletContext servletContext) {
    return getAttachmentContentType(attachment.getName(), attachment.getDocumentType(), servletContext);
  }

  /**
   * Return the content type of an attachment according to the configured policy.
   * <p>
   * When the policy is "appserver", the following is attempted:
   * <ol>
   * <li>Ask the application server for the MIME type of the file name.
   * <li>If the app server cannot determine it, ask the JVM's file name map.
   * <li>If the MIME type still cannot be determined, use the originally
   *  uploaded content type.
   * </ol>
   * <p>
   * This method encapsulates the following configuration setting:
   * <li>sasaml.attachments.contentType - "original" or "appserver"
   * <p>
   * This implementation logs an error if the value is not null, empty,
   *  "original", or "appserver".  In these cases, it behaves as if the
   *  value is "original".
   * 
   * @param attachmentName the attachment's name or description
   * @param originalContentType the content (MIME) type originally uploaded to the application
   * @param servletContext servlet context for the application
   * @return attachment's content type as determined using the current configured policy
   */
  private static String getAttachmentContentType(String attachmentName,
                                                 String originalContentType,
                                                 ServletContext servletContext) {

    // The setting is read on every call, so a configuration change takes effect without a restart.
    String contentTypeSetting = ServiceLocator.getConfigurationService().getProperty("sasaml.attachments.contentType");

    // empty or missing means "use original content type"
    if (StringUtils.isEmpty(contentTypeSetting)) {
      contentTypeSetting = "original";
    }

    String contentType = null;

    // unrecognized settings fall back to "original"
    if ( !(contentTypeSetting.equalsIgnoreCase("appserver") | contentTypeSetting.equalsIgnoreCase("original")) ) {
      logger.error("Invalid value of '" + contentTypeSetting + "' for " + "sasaml.attachments.contentType" + " - assuming '" + "original" + "'");
      contentTypeSetting = "original";
    }

    if (contentTypeSetting.equalsIgnoreCase("appserver")) {

      // determine appropriate mime type from app server and/or JVM
      contentType = servletContext.getMimeType(attachmentName);
      if (contentType == null) {

        // last attempt - try to use JVM mime type map
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        contentType = fileNameMap.getContentTypeFor(attachmentName);
        if (contentType == null) {
          // May still be null if no content type was recorded at upload.
          contentType = originalContentType;
          logger.warn("Unable to determine content type for file " + attachmentName + " from app server or JVM; using original value of " + contentType);
        } else {
          if (logger.isDebugEnabled()) {
            logger.debug("Content type for file " + attachmentName + " as determined by the JVM is " + contentType);            
          }          
        }

      } else {
        if (logger.isDebugEnabled()) {
          logger.debug("Content type for file " + attachmentName + " as determined by the app server is " + contentType);          
        }
      }
    } else if (contentTypeSetting.equalsIgnoreCase("original")) {
      contentType = originalContentType;
      if (logger.isDebugEnabled()) {
        logger.debug("Content type for file " + attachmentName + " as originally uploaded is " + contentType);
      }
    } else {
      // Cannot be reached, because the setting was normalized above to one of the two accepted
      // values.
      throw new RuntimeException("Logic error: " + "sasaml.attachments.contentType" + " invalid value '" + contentTypeSetting + "'");
    }
    return contentType;
  }
}
