/*
 * Lists log files found on disk near the log4j file appenders and the servlet container's base
 * directory, and returns one of them as plain text or as an HTML page. getAllLogs and getLogFile
 * both check the log-access capability first, then rebuild the file map through getLogsFileMap on
 * every call. The map is keyed by "parent folder name/file name", and each entry carries a URL
 * built from the request URL. getLogFile picks plain text or HTML from the Accept header or a
 * ".txt" URI suffix: the plain path copies raw bytes, while the HTML path sanitizes each line,
 * bolds timestamps, colours ERROR and groups entries into div blocks. A tail request reads only
 * the last tailLength bytes, or 8192 when tailLength is zero or negative, and the whole response
 * is built in memory for the caller to send.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.services.domain.LogFeedInfo;
import com.ralnoro.aml.services.domain.LogFileInfo;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.framework.commons.util.Sanitizer;
import com.ralnoro.framework.webapp.servlet.sanitizers.DefaultCrossSiteScriptingSanitizer;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.springframework.stereotype.Component;

/**
 * Spring-managed bean, so the lazily created sanitizer in htmlSanitizer is reused by every HTML
 * request served by this instance.
 */
@Component
public class LogService extends BaseService {

   /**
    * Returned by getLogger, the hook BaseService uses for logging.
    */
   private Logger _log        = LogManager.getLogger(this.getClass());

   // for getting the date and time in the form 2010-05-24
   private static final Pattern datePattern = Pattern.compile("\\d\\d\\d\\d-\\d\\d-\\d\\d.*?\\["); // regular expression

   // for getting the time in format 11:42:48,856
   private static final Pattern timePattern = Pattern.compile("\\d\\d:\\d\\d:\\d\\d,\\d\\d\\d.*?\\["); // regular expression

   // for getting red color for ERROR log messages
   private static final Pattern errorPattern = Pattern.compile(" ERROR "); // regular expression

   /**
    * Not injected; it stays null until getHtmlSanitizer creates it on the first HTML render.
    */
   Sanitizer htmlSanitizer;

   /**
    * requestUrlString becomes the prefix of every entry's URL in the returned listing; the request
    * and response parameters are not read here.
    */
   public LogFeedInfo getAllLogs (final HttpServletRequest request, final HttpServletResponse response, String requestUrlString) 
      throws Exception {

      // The capability check runs before getLogsFileMap, so the file system is only scanned for
      // callers that pass it.
      verifyUserIsAuthorized(UserCapability.ACCESS_LOGS);

      LogFeedInfo logFeedInfo = getLogsFileMap(requestUrlString);
      return logFeedInfo;
   }

   /**
    * logFileName must be a key of the rebuilt map, such as "logs/server.log"; a name not in the
    * map ends in NotFoundException from either rendering path.
    */
   public ByteArrayOutputStream getLogFile (final HttpServletRequest request, final HttpServletResponse response, String logFileName, boolean tail, int tailLength)
      throws Exception {

      verifyUserIsAuthorized(UserCapability.ACCESS_LOGS);

      // The map is rebuilt on each request, so files created since the last listing can be
      // fetched; only the keys matter for the lookup, not the URLs.
      String requestUrlString = request.getRequestURL().toString();
      LogFeedInfo logFeedInfo = getLogsFileMap(requestUrlString);
      boolean stream = false;
      boolean isRawLogFileRequest = true;

      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      InputStream alternateEntityStream = null;

      // if we just want to download the actual log files
      if (isRawLogFileRequest) {
         boolean usePlainTextResponse = isUsePlainTextResponse(request);
         // if plain text request
         if (usePlainTextResponse) {
            getResponseForRawLogFile(response, outputStream, logFileName, logFeedInfo, stream, tail, tailLength);
         } else {
            getResponseForRawLogFileAsHtml(response, outputStream, logFileName, logFeedInfo, tail, tailLength);
         }
      }

      // Closing a ByteArrayOutputStream has no effect, so the caller can still read the collected
      // bytes.
      outputStream.close();
      return outputStream;
   }

   private boolean isUsePlainTextResponse (HttpServletRequest request) {
      // if users wants plain text, use the ".txt", otherwise HTML is returned
      boolean plainText = false;
      String contentType = request.getHeader("Accept");
      if ("text/plain".equalsIgnoreCase(contentType)) {
         plainText = true;
      } else if (request.getRequestURI().endsWith(".txt")) {
         plainText = true;
      }
      return plainText;
   }

   /**
    * Writes an HTML head whose title is the sanitized file name, then a body holding either the
    * whole file or its tail. Any failure after the lookup is wrapped in a RuntimeException naming
    * the file's absolute path.
    */
   private void getResponseForRawLogFileAsHtml (HttpServletResponse httpResponse, OutputStream outputStream, String logFileName, LogFeedInfo logFeedInfo,
         boolean tail, int tailLength) throws IOException, NotFoundException {

      // The header is set before the lookup, so it is already on the response when
      // NotFoundException is thrown.
      httpResponse.setHeader("Content-Type", "text/html");
      LogFileInfo logFileInfo = logFeedInfo.getFile(logFileName);
      
      if (logFileInfo == null) {
         throw new NotFoundException();
      }

      if (logFileInfo != null) {
         try {
            // Both the full-file path and the tail path write through this one writer, so nothing
            // reaches outputStream until the flush at the end.
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(outputStream));
            bw.write("<html>");
            bw.write("<head>");
            bw.write("<title>" + sanitizeHtml(logFileInfo.getFile().getName()) + "</title>");
            bw.write("<style  type=\"text/css\">");
            bw.write("body { font-family: Arial,sans-serif; font-size: 9pt; }");
            bw.write("</style>");
            bw.write("</head>");
            bw.write("<body>");

            // The tail helper looks the file up again by name and renders its last chunk into the
            // same writer.
            if (tail) {
               getResponseForRawLogFileAsHtmlTail(bw, outputStream, logFileName, logFeedInfo, tail, tailLength);
            } else {
               // try-with-resources closes only the reader; the writer stays open so the closing
               // tags can still be written.
               try (BufferedReader br = new BufferedReader(new FileReader(logFileInfo.getFile()))) {
                  writeOutHtmlLines(bw, br);
               }
            }

            bw.write("</body>");
            bw.write("</html>");
            // The writer is never closed, so this flush is what moves the buffered page into
            // outputStream; without it the caller would get a short or empty body.
            bw.flush();
         } catch(Exception ex) {
            throw new RuntimeException("Could not create HTML representation for "+logFileInfo.getFile().getAbsolutePath(), ex);
         }
      }
   }

   /**
    * A line containing a date or time starts a new entry: the previous div is closed and a new one
    * opened, while lines without a timestamp, such as stack-trace lines, stay in the current div.
    * previousLine holds the line after sanitizing and markup, so the repeat check only skips
    * copies that those steps leave unchanged.
    */
   private void writeOutHtmlLines(BufferedWriter bw, BufferedReader br) throws IOException {
      String currentLine, previousLine = "";
      boolean isFirst = true;
      while ((currentLine = br.readLine()) != null) {
         if (currentLine.equals(previousLine)) {
            continue;
         }
         // Sanitizing happens before the strong and font tags are inserted, so the inserted markup
         // is not escaped.
         currentLine = sanitizeHtml(currentLine);
         Matcher timeMatcher = timePattern.matcher(currentLine);
         Matcher dateMatcher = datePattern.matcher(currentLine);
         // Both searches run before the branch, and a date match takes precedence. For "2010-05-24
         // 11:42:48,856 INFO [main]" both patterns match, but only the date match, which ends at
         // the first "[" because of the lazy ".*?", gets bolded.
         boolean dateMatch = dateMatcher.find();
         boolean timeMatch = timeMatcher.find();
         if (dateMatch || timeMatch) {
            if (dateMatch) {
               currentLine = dateMatcher.replaceFirst("<strong>$0</strong>");
            } else if (timeMatch){
               currentLine = timeMatcher.replaceFirst("<strong>$0</strong>");
            }
            // The first entry opens a div without closing one, because no div is open yet.
            if (!isFirst) {
               bw.write("</div>");
               bw.write("<br/>");
            } else {
               isFirst = false;
            }
            bw.write("<div>");
         }
         // Only lines without a date or time are checked for " ERROR " with spaces on both sides,
         // so a timestamped entry line itself is never coloured red.
         if (!dateMatch && !timeMatch) {
            Matcher errorMatcher = errorPattern.matcher(currentLine);
            if (errorMatcher.find()) {
               currentLine = errorMatcher.replaceFirst("<font color=\"red\">"+"$0"+"</font>");
            }
         }
         bw.write(currentLine.toCharArray(), 0, currentLine.length());
         bw.write("<br/>");
         previousLine = currentLine;
      }
   }

   /**
    * Used both for the page title and for each log line before markup is added.
    */
   private String sanitizeHtml(String currentLine) {
      return getHtmlSanitizer().sanitize("DefaultLogSanitizer", currentLine);
   }

   /**
    * Creates the sanitizer on the first call and reuses it afterwards.
    */
   private Sanitizer getHtmlSanitizer() {
      if (htmlSanitizer == null) {
         htmlSanitizer = new DefaultCrossSiteScriptingSanitizer();
      }

      return htmlSanitizer;
   }

   // looks at the end of the log around 8K
   private void getResponseForRawLogFileAsHtmlTail (BufferedWriter bw, final OutputStream outputStream, String logFileName, LogFeedInfo logFeedInfo,
         boolean tail, int tailLength) throws IOException, NotFoundException {

      // The file is looked up again from logFeedInfo rather than passed in by the caller.
      LogFileInfo logFileInfo = logFeedInfo.getFile(logFileName);

      if (logFileInfo == null) {
         throw new NotFoundException();
      }

      RandomAccessFile access = null;

      if (logFileInfo != null) {
         try {

            File file = logFileInfo.getFile();
            access = new RandomAccessFile(logFileInfo.getFile(), "r");

            // chunkSize is both the tail window and the read buffer size. For example, with
            // tailLength 0 it becomes 8192, and a 20000-byte file is then sought to offset 11808
            // and read in one chunk.
            int chunkSize = tailLength;
            
            if (chunkSize <= 0) {
               chunkSize = 8192;
            }

            // A file no larger than the chunk is read from the start. Because the seek is by
            // bytes, the first rendered line of a tail may begin partway through a log line.
            if (tail && file.length() > chunkSize) {
               access.seek(file.length() - chunkSize);
            }

            try {
               outputStream.flush();

               boolean eof = false;
               byte[] line = new byte[chunkSize];

               while (!eof) {
                  int read = access.read(line, 0, line.length);

                  if (read == -1) {
                     eof = true;
                     outputStream.flush();
                  } else {
                     // Each chunk gets its own reader, so a line split across two chunks is
                     // rendered as two lines, and the duplicate check restarts with each chunk.
                     InputStream is = new ByteArrayInputStream(line, 0, read);
                     BufferedReader br = new BufferedReader(new InputStreamReader(is));
                     writeOutHtmlLines(bw, br);
                  }
               }
            } catch (IOException ioe) {}

         } catch(Exception ex) {
            // Any non-IO failure, such as the file vanishing before it is opened, is rethrown with
            // the file's path.
            throw new RuntimeException("Could not create HTML represntation for "+logFileInfo.getFile().getAbsolutePath(), ex);
         } finally {
            // Runs on every exit path, so the file handle is released even when rendering fails.
            if (access != null) {
               access.close();
            }
         }
      }
   }

   /**
    * Copies the file's bytes unchanged, reading chunks of tailSize bytes (8192 when it is zero or
    * negative), and writes each chunk to outputStream as soon as it is read.
    */
   private void getResponseForRawLogFile (HttpServletResponse httpResponse, final OutputStream outputStream, String logFileName, LogFeedInfo logFeedInfo,
         boolean stream, boolean tail, int tailSize) throws IOException, NotFoundException {
      httpResponse.setHeader("Content-Type", "text/plain");
      LogFileInfo logFileInfo = logFeedInfo.getFile(logFileName);

      if (logFileInfo == null) {
         throw new NotFoundException();
      }

      File file = logFileInfo.getFile();

      RandomAccessFile access = null;

      try {
         access = new RandomAccessFile(logFileInfo.getFile(), "r");
         int chunkSize = tailSize;

         if (chunkSize <= 0) {
            chunkSize = 8192;
         }

         // Same tail rule as the HTML path: with tailSize 1000, a 5000-byte file yields bytes 4000
         // to 4999, and a 600-byte file is sent whole.
         if (tail && file.length() > chunkSize) {
            access.seek(file.length() - chunkSize);
         }

         outputStream.flush();

         boolean eof = false;
         byte[] line = new byte[chunkSize];

         while (!eof) {
            int read = access.read(line, 0, line.length);

            if (read == -1) {
               eof = true;
               outputStream.flush();
            } else {
               outputStream.write(line, 0, read);
               outputStream.flush();
            }
         }

      } catch (IOException ioe) {}
      finally {
         // The file is closed on every exit path.
         if (access != null) {
            access.close();
         }
      }
   }

   /**
    * Supplies this service's logger to BaseService.
    */
   @Override
   protected Logger getLogger() {
      return _log;
   }

   // Collects the files next to the file appenders of the root logger configuration
   private static LogFeedInfo getLogsFileMap(String requestUrlString) {

      // The map is keyed by "parent folder name/file name"; a later source that yields the same
      // key replaces the earlier entry through put.
      Hashtable<String, LogFileInfo> fileMap = new Hashtable<String, LogFileInfo>();

      // load up all loggers including the root logger
      // Root logger is not retrieved by LogManager.getContext(false).getLoggers()
      // Need to handle that case.
      Collection<Logger> allLoggers = new ArrayList<Logger>();

      // The root logger is added explicitly and placed first, ahead of the context's loggers.
      Logger rootLogger = LogManager.getRootLogger();
      
      LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
      Collection<? extends Logger> loggers = ctx.getLoggers();
      
      allLoggers.add(rootLogger);
      for (Logger logger : loggers) {
          allLoggers.add(logger);
      }

      File parentFolder = null;

      for(Logger logger : allLoggers) {
         LoggerContext context = (LoggerContext) LogManager.getContext(false);
         Configuration configuration = context.getConfiguration();
         // The appenders are taken from the root LoggerConfig of the current configuration.
         LoggerConfig loggerConfig = configuration.getRootLogger();
         // Log files for most of the files are here.
         Map<String, Appender> appenders = loggerConfig.getAppenders();

         for(Map.Entry<String, Appender> entry : appenders.entrySet()) {
            Appender appender = entry.getValue();
            String fileAppenderFileName;
            // Only file and rolling file appenders carry a file path; other appender types are
            // ignored.
            if (appender instanceof FileAppender || appender instanceof RollingFileAppender) {
               if (appender instanceof FileAppender) {
                  FileAppender fileAppender = (FileAppender) appender;
                  fileAppenderFileName = fileAppender.getFileName();
               } else {
                  RollingFileAppender fileAppender = (RollingFileAppender) appender;
                  fileAppenderFileName = fileAppender.getFileName();
               }
               if (StringUtils.isNotEmpty(fileAppenderFileName)) {
                  File appenderFile = new File(fileAppenderFileName);

                  // Every regular file in the appender's folder is listed, not only the file it
                  // writes. After the loop, parentFolder is the folder of the last file appender
                  // seen.
                  parentFolder = appenderFile.getAbsoluteFile().getParentFile();
                  
                  String parentName = parentFolder.getName();

                  for(File otherFile : parentFolder.listFiles()) {
                     addAnyFile(requestUrlString, fileMap, otherFile, parentName);
                  }
               } else {
                  LogManager.getLogger(LogService.class).debug(MessageFormat.format("Log file appender \"{0}\" has no associated file defined", appender.getName()));
               }
            }
         }

      } // end for
      
      // Stuff below is to obtain log files for utilities like webAppServer


      if (parentFolder != null && parentFolder.exists()) {
         // This walks up to the log folder's parent and scans its subfolders whose names contain
         // the marker. For example, with a log in /opt/app/Web/Logs, every file directly inside
         // each matching subfolder of /opt/app/Web is added, keyed by that subfolder's name.
         File webAppServerDir = parentFolder.getParentFile();

         for (File webAppServerSubDir : webAppServerDir.listFiles()) {
            if (webAppServerSubDir.getName().contains("SASServer1_")) {
               String parentName = webAppServerSubDir.getName();

               for(File otherFile : webAppServerSubDir.listFiles()) {
                  addAnyFile(requestUrlString, fileMap, otherFile, parentName);
               }
            }
         }
      }

      // If the catalina.base system property is set, files in its logs folder ending in "txt" or
      // "log" are added, keyed by the base directory's name.
      String tomcatBaseDirectory = System.getProperty("catalina.base");

      if (StringUtils.isNotBlank(tomcatBaseDirectory)) {
         File tomcatBaseDirFile = new File(tomcatBaseDirectory);
         String tomcatLogDirectory = tomcatBaseDirectory + "/logs";
         File logFolderFile = new File(tomcatLogDirectory);

         String parentName = tomcatBaseDirFile.getName();

         for (File otherFile : logFolderFile.listFiles()) {
            addKnownLogFile(requestUrlString, fileMap, parentName, otherFile);
         }
      }

      File tomcatBaseDirFile = new File(StringUtils.defaultString(tomcatBaseDirectory));

      // Also scans the sibling folders of the base directory for marker folders that have a logs
      // subfolder, adding their txt or log files.
      if (tomcatBaseDirFile.exists()) {
         File webAppServerDir = tomcatBaseDirFile.getParentFile();

         for (File webAppServerSubDir : webAppServerDir.listFiles()) {
            if (webAppServerSubDir.getName().contains("SASServer1_")) {
               String parentName = webAppServerSubDir.getName();

               String webAppServer1LogDir = webAppServerSubDir + "/logs";
               File webAppServer1LogDirFile = new File(webAppServer1LogDir);

               // Matching folders without a logs directory are skipped, so listFiles is only
               // called on a directory.
               if (!webAppServer1LogDirFile.isDirectory()) {
                  continue;
               }

               for (File otherFile : webAppServer1LogDirFile.listFiles()) {       
                  addKnownLogFile(requestUrlString, fileMap, parentName, otherFile);
               }
            }
         }
      }

      // All collected entries are handed to the feed object, which getFile uses to look them up by
      // key.
      return new LogFeedInfo(fileMap);

   }

   /**
    * Adds any regular file. For request URL ".../logs", folder "Logs" and file "app 1.log", the
    * URL is ".../logs/Logs/app+1.log" (form encoding turns the space into "+") and the key is
    * "Logs/app 1.log".
    */
   private static void addAnyFile(String requestUrlString, Hashtable<String, LogFileInfo> fileMap, File otherFile, String parentName) {
      if (otherFile.isFile()) {
         String associatedUrl = requestUrlString + "/" + URLEncoder.encode(parentName) + "/" + URLEncoder.encode(otherFile.getName());
         LogFileInfo fileInfo = new LogFileInfo(otherFile, associatedUrl);
         fileMap.put(parentName + "/" + otherFile.getName(), fileInfo);
      }
   }

   /**
    * Same URL and key scheme as addAnyFile, but with the file argument last, and the file is only
    * added when its name ends in "txt" or "log". The suffix check has no dot, so "changelog"
    * qualifies.
    */
   private static void addKnownLogFile(String requestUrlString, Hashtable<String, LogFileInfo> fileMap, String parentName, File otherFile) {
      if (otherFile.isFile()) {

         if (otherFile.getName().endsWith("txt") || otherFile.getName().endsWith("log")) {
            String associatedUrl = requestUrlString + "/" + URLEncoder.encode(parentName) + "/" + URLEncoder.encode(otherFile.getName());
            LogFileInfo fileInfo = new LogFileInfo(otherFile, associatedUrl);
            fileMap.put(parentName + "/" + otherFile.getName(), fileInfo);
         }
      }
   }

}
