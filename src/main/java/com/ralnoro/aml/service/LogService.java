/*
 * Lists log files to users who hold the ACCESS_LOGS capability and returns one file's contents,
 * either as raw text or as an HTML page. getLogsFileMap builds a map keyed "folder/fileName" from
 * three places: the folder of each log4j FileAppender, catalina.base/logs, and the logs folders of
 * sibling servers. Both public methods check the capability first and rebuild this map on every
 * call, so a key is valid only if the file exists at request time. getLogFile picks plain text or
 * HTML from the request and writes the chosen file into an in-memory buffer that it returns; the
 * response itself only gets its Content-Type header.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.services.domain.LogFeedInfo;
import com.ralnoro.aml.services.domain.LogFileInfo;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.framework.commons.util.Sanitizer;
import com.ralnoro.framework.webapp.servlet.sanitizers.DefaultCrossSiteScriptingSanitizer;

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
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class LogService extends BaseService
{
	private Logger _log = Logger.getLogger ( NearNeighborService.class );

	/**
	 * A date of the form dddd-dd-dd, then a lazy match up to the first '[', so the bold span
	 * covers the date, time and level text before the bracket.
	 */
	private static final Pattern datePattern  = Pattern.compile ( "\\d\\d\\d\\d-\\d\\d-\\d\\d.*?\\[" );
	/**
	 * The same as datePattern but for lines that start with a time of the form dd:dd:dd,ddd.
	 */
	private static final Pattern timePattern  = Pattern.compile ( "\\d\\d:\\d\\d:\\d\\d,\\d\\d\\d.*?\\[" );
	/**
	 * The spaces on both sides mean only the standalone word is matched, not ERROR inside a longer
	 * token.
	 */
	private static final Pattern errorPattern = Pattern.compile ( " ERROR " );

	/**
	 * Package-visible; getHtmlSanitizer creates it only while it is still null, so a value
	 * assigned beforehand is kept.
	 */
	Sanitizer                    htmlSanitizer;

	public LogFeedInfo getAllLogs ( HttpServletRequest request, HttpServletResponse response,
			String requestUrlString ) throws Exception
	{
		verifyUserIsAuthorized ( UserCapability.ACCESS_LOGS );

		// Map of all log files found next to the log4j FileAppender files and in the Tomcat log folders.
		return getLogsFileMap ( requestUrlString );
	}

	/**
	 * Resolves logFileName as a "folder/file" key from a freshly built map. When tail is true,
	 * only the last tailLength bytes are returned, or the last 8192 bytes when tailLength is zero
	 * or negative.
	 */
	public ByteArrayOutputStream getLogFile ( HttpServletRequest request,
			HttpServletResponse response, String logFileName /* is key */, boolean tail, int tailLength )
					throws Exception
	{
		verifyUserIsAuthorized ( UserCapability.ACCESS_LOGS );

		String requestUrlString = request.getRequestURL ().toString ();
		LogFeedInfo logFeedInfo = getLogsFileMap ( requestUrlString );

		boolean stream           = false;
		boolean isRawLogFileRequest = true;

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream ();
		InputStream           alternateEntityStream = null;

		if ( isRawLogFileRequest )
		{
			// Plain text is used when the Accept header asks for it or the URI ends in ".txt";
			// otherwise the file is rendered as HTML.
			boolean usePlainTextResponse = isUsePlainTextResponse ( request );

			if ( usePlainTextResponse )
			{
				getResponseForRawLogFile ( response, outputStream, logFileName, logFeedInfo, stream, tail,
						tailLength );
			}
			else
			{
				getResponseForRawLogFileAsHtml ( response, outputStream, logFileName, logFeedInfo, tail,
						tailLength );
			}
		}

		// Closing a ByteArrayOutputStream has no effect, so the returned buffer still holds
		// everything written.
		outputStream.close ();

		return outputStream;
	}

	private boolean isUsePlainTextResponse ( HttpServletRequest httpRequest )
	{
		// first decision is what type of response to return.  If Accept header tells us what to do honor it.
		boolean plainText = false;

		String contentType = httpRequest.getHeader ( "Accept" );

		if ( "text/plain".equalsIgnoreCase ( contentType ) )
		{
			plainText = true;
		}
		else
		{ // otherwise fall back to the URI extension
			if ( httpRequest.getRequestURI ().endsWith ( ".txt" ) )
			{
				plainText = true;
			}
		}
		return plainText;
	}

	private void getResponseForRawLogFileAsHtml ( HttpServletResponse httpResponse, OutputStream outputStream, String file,
			LogFeedInfo logFeedInfo, boolean tail, int tailSize ) throws IOException, NotFoundException
	{
		httpResponse.setHeader ( "Content-Type", "text/html" );

		LogFileInfo logFileInfo = logFeedInfo.getFile ( file );

		if ( logFileInfo == null )
		{
			// This is thrown before the try block, so the catch below does not wrap it in a
			// RuntimeException.
			throw new NotFoundException ();
		}

		if ( logFileInfo != null )
		{
			try
			{
				// The writer wraps the caller's stream using the platform default charset; bw is
				// never closed, so the flush at the end is what pushes the buffered HTML out.
				BufferedWriter bw = new BufferedWriter ( new OutputStreamWriter ( outputStream ) );

				bw.write ( "<html>" );
				bw.write ( "<head>" );
				bw.write ( "<title>" + sanitizeHtml(logFileInfo.getFile ().getName ()) + "</title>" );
				bw.write ( "<style  type=\"text/css\">" );
				bw.write ( "body { font-family: Arial,sans-serif; font-size: 9pt; }" );
				bw.write ( "</style>" );
				bw.write ( "</head>" );
				bw.write ( "<body>" );

				// The tail path writes through this same bw, which keeps the head, the body and
				// the closing tags in order.
				if ( tail )
				{
					getResponseForRawLogFileAsHtmlTail(
							bw, outputStream, file, logFeedInfo, tail, tailSize );
				}
				else
				{
					BufferedReader br = new BufferedReader ( new FileReader ( logFileInfo.getFile () ) );

					try
					{
						writeOutHtmlLines ( bw, br );
					}
					finally
					{
						br.close ();
					}
				}

				bw.write ( "</body>" );
				bw.write ( "</html>" );

				bw.flush ();
			}
			catch ( Exception ex )
			{
				throw new RuntimeException ( "Could not create HTML representation for "
						+ logFileInfo.getFile ().getAbsolutePath (), ex );
			}
		}
	}

	/**
	 * Each line holding a date or time starts a new div; from the second such line on, the
	 * previous div is closed with </div><br/> first. Lines without a timestamp stay inside the
	 * current div, and each written line ends with <br/>.
	 */
	private void writeOutHtmlLines ( BufferedWriter bw, BufferedReader br ) throws IOException
	{
		String currentLine;
		String previousLine = "";

		boolean isFirst = true;

		while ( (currentLine = br.readLine ()) != null )
		{
			// A line equal to previousLine is skipped. Because previousLine stores the line after
			// markup and sanitizing, a repeat is dropped only when those steps left the line
			// unchanged.
			if ( currentLine.equals ( previousLine ) == false )
			{
				Matcher timeMatcher  = timePattern.matcher ( currentLine );
				Matcher dateMatcher  = datePattern.matcher ( currentLine );
				boolean dateMatch = dateMatcher.find ();
				boolean timeMatch = timeMatcher.find ();

				if ( dateMatch || timeMatch )
				{
					// The date check wins: a line matching both patterns gets only the date span
					// bolded. Since that span runs lazily up to '[', it normally covers the time
					// as well.
					if ( dateMatch )
					{
						currentLine = dateMatcher.replaceFirst ( "<b>$0</b>" );
					}
					else if ( timeMatch )
					{
						currentLine = timeMatcher.replaceFirst ( "<b>$0</b>" );
					}

					if ( isFirst == false )
					{
						bw.write ( "</div>" );
						bw.write ( "<br/>" );
					}
					else
					{
						isFirst = false;
					}

					bw.write ( "<div>" );
				}

				// ERROR highlighting applies only to lines without a leading timestamp, such as
				// continuation or stack trace lines.
				if ( (dateMatch || timeMatch) == false )
				{
					Matcher errorMatcher = errorPattern.matcher ( currentLine );

					if ( errorMatcher.find () )
					{
						currentLine = errorMatcher
								.replaceFirst ( "<font color=\"red\">$0</font>" );
					}
				}

				// Sanitizing runs on the whole line, including the <b> or <font> tags just
				// inserted.
				currentLine = sanitizeHtml ( currentLine );

				bw.write ( currentLine.toCharArray (), 0, currentLine.length () );
				bw.write ( "<br/>" );
			}

			previousLine = currentLine;
		}
	}

	private String sanitizeHtml ( String currentLine )
	{
		return getHtmlSanitizer ().sanitize ( "DefaultLogSanitizer", currentLine );
	}

	private Sanitizer getHtmlSanitizer ()
	{
		if ( htmlSanitizer == null )
		{
			htmlSanitizer = new DefaultCrossSiteScriptingSanitizer ();
		}

		return htmlSanitizer;
	}

	/**
	 * Reads from the seek point to end of file in blocks of chunkSize bytes and passes each block
	 * to writeOutHtmlLines as its own reader. A line or multi-byte character cut at a block edge
	 * is therefore written in two pieces, and duplicate suppression restarts with every block.
	 */
	private void getResponseForRawLogFileAsHtmlTail ( BufferedWriter bw, OutputStream outputStream, String file,
			LogFeedInfo logFeedInfo, boolean tail, int tailSize ) throws IOException, NotFoundException
	{
		LogFileInfo logFileInfo = logFeedInfo.getFile ( file );

		if ( logFileInfo == null )
		{
			throw new NotFoundException ();
		}

		if ( logFileInfo != null )
		{
			try
			{
				File file2 = logFileInfo.getFile ();
				RandomAccessFile access = new RandomAccessFile(logFileInfo.getFile (), "r");

				int chunkSize = tailSize;
				
				if ( chunkSize <= 0 )
				{
					// A tailSize of zero or less falls back to 8192 bytes, both as the tail length
					// and as the read block size.
					chunkSize = 8192;
				}

				if ( tail )
				{
					// If the file is no longer than chunkSize, reading starts at offset 0 and the
					// whole file is shown.
					if ( file2.length () > chunkSize )
					{
						// Example: a 20000-byte file with tailSize 5000 seeks to 15000, the first
						// read returns 5000 bytes, and the next read returns -1.
						access.seek( (file2.length () - chunkSize) );
					}
				}

				try
				{
					outputStream.flush ();

					boolean eof = false;
					byte[] line = new byte[chunkSize];

					while ( !eof )
					{
						// read may return fewer bytes than the buffer holds; only the first read
						// bytes are used below.
						int read = access.read ( line, 0, line.length );

						if ( read == -1 )
						{
							eof = true;
							outputStream.flush ();
						}
						else
						{
							ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream ( line, 0, read );
							BufferedReader br = new BufferedReader ( new InputStreamReader ( byteArrayInputStream ) );

							writeOutHtmlLines ( bw, br );
						}
					}

				}
				catch ( IOException e )
				{
					// ignored
				}
				finally
				{
					access.close ();
				}
			}
			catch ( Exception ex )
			{
				throw new RuntimeException ( "Could not create HTML represntation for "
						+ logFileInfo.getFile ().getAbsolutePath (), ex );
			}
		}
	}

	/**
	 * Copies the file's bytes unchanged into outputStream, using the same chunk size and tail seek
	 * rules as the HTML tail method.
	 */
	private void getResponseForRawLogFile ( HttpServletResponse httpResponse, OutputStream outputStream,
			String file, LogFeedInfo logFeedInfo, boolean stream, boolean tail, int tailSize )
					throws IOException, NotFoundException
	{
		httpResponse.setHeader ( "Content-Type", "text/plain" );

		LogFileInfo logFileInfo = logFeedInfo.getFile ( file );

		if ( logFileInfo == null )
		{
			throw new NotFoundException ();
		}

		File file2 = logFileInfo.getFile ();
		RandomAccessFile access = new RandomAccessFile(logFileInfo.getFile (), "r");

		int chunkSize = tailSize;
		
		if ( chunkSize <= 0 )
		{
			chunkSize = 8192;
		}
				
		if ( tail )
		{
			if ( file2.length () > chunkSize )
			{
				access.seek( (file2.length () - chunkSize) );
			}
		}

		try
		{
			outputStream.flush ();

			boolean eof = false;
			byte[] line = new byte[chunkSize];

			while ( !eof )
			{
				int read = access.read ( line, 0, line.length );

				if ( read == -1 )
				{
					eof = true;
					outputStream.flush ();
				}
				else
				{
					outputStream.write ( line, 0 ,read );
					outputStream.flush ();
				}
			}

		}
		catch ( IOException e )
		{
			// ignored
		}
		finally
		{
			access.close ();
		}

	}

	@Override
	public void init ( Map<String, String> initProperties ) throws ServiceException
	{
		// nothing to do here
	}

	@Override
	protected Logger getLogger ()
	{
		return _log;
	}

	/**
	 * Keys are "folderName/fileName", and each URL is requestUrlString/encodedFolder/encodedFile.
	 * Hashtable.put replaces an earlier entry with the same key, so a later source wins on a
	 * collision.
	 */
	private static LogFeedInfo getLogsFileMap ( String requestUrlString )
	{
		Hashtable<String, LogFileInfo> fileMap = new Hashtable<String, LogFileInfo> ();

		Collection<Logger> allLoggers = new ArrayList<Logger> ();

		Logger root = Logger.getRootLogger ();
		allLoggers.add ( root );

		Enumeration<Logger> loggers = root.getLoggerRepository ().getCurrentLoggers ();

		while ( loggers.hasMoreElements () )
		{
			allLoggers.add ( loggers.nextElement () );
		}

		for ( Logger logger : allLoggers )
		{
			Enumeration<Appender> appenders = logger.getAllAppenders ();

			while ( appenders.hasMoreElements () )
			{
				Appender appender = appenders.nextElement ();

				if ( appender instanceof FileAppender )
				{
					FileAppender fileAppender = (FileAppender)appender;
					// getFile may return a relative path; getAbsoluteFile resolves it against the
					// working directory before the parent folder is taken.
					File         f            = new File ( fileAppender.getFile () );

					File         folder = f.getAbsoluteFile ().getParentFile ();

					// Every regular file in an appender's folder is listed, whatever its
					// extension, and a folder shared by several appenders is scanned once per
					// appender.
					for ( File otherFile : folder.listFiles () )
					{
						String folderName  = folder.getName ();

						if ( otherFile.isFile () )
						{
							// The single-argument URLEncoder.encode uses the platform default
							// charset and turns spaces into '+'.
							String associatedUrl = requestUrlString + "/"
									+ URLEncoder.encode ( folderName ) + "/"
									+ URLEncoder.encode ( otherFile.getName () );

							LogFileInfo fileInfo = new LogFileInfo ( otherFile, associatedUrl );

							fileMap.put ( folderName + "/" + otherFile.getName (), fileInfo );
						}
					}
				}
			}
		}

		// log files in Tomcat's own logs folder
		String       tomcatBaseDirectory   = System.getProperty ( "catalina.base" );
		String       tomcatLogDirectory;
		File         tomcatBaseDirFile;
		File         logFolderFile;

		if ( StringUtils.isNotBlank ( tomcatBaseDirectory ) )
		{
			tomcatBaseDirFile  = new File ( tomcatBaseDirectory );
			tomcatLogDirectory = tomcatBaseDirectory + "/logs";
			logFolderFile      = new File ( tomcatLogDirectory );
			
			for ( File otherFile : logFolderFile.listFiles () )
			{
				// The suffix test has no dot, so "catalina.log" matches, and so does any name that
				// merely ends in "log" or "txt".
				if ( otherFile.isFile () &&
						(otherFile.getName().endsWith( "txt" ) || otherFile.getName().endsWith( "log" )) )
				{
					String folderName  = tomcatBaseDirFile.getName (); // catalina.base folder name is used as key prefix

					String associatedUrl = requestUrlString
							+ "/" + URLEncoder.encode ( folderName )
							+ "/" + URLEncoder.encode ( otherFile.getName () );

					LogFileInfo fileInfo = new LogFileInfo ( otherFile, associatedUrl );

					fileMap.put ( folderName + "/" + otherFile.getName (), fileInfo );
				}
			}
		}

		// Add the logs of the sibling SASServer1_* servers
		tomcatBaseDirFile   = StringUtils.isNotBlank ( tomcatBaseDirectory ) ? new File ( tomcatBaseDirectory ) : null;

		if ( tomcatBaseDirFile != null && tomcatBaseDirFile.exists () )
		{
			// Scans the parent folder of catalina.base. If catalina.base's own name contains
			// "SASServer1_", its files are read again here under the same keys, replacing the
			// earlier entries.
			File webAppServerDir = tomcatBaseDirFile.getParentFile ();

			for ( File webAppServerSubDir : webAppServerDir.listFiles () )
			{
				if ( webAppServerSubDir.getName ().contains ( "SASServer1_" ) )
				{
					String folderName  = webAppServerSubDir.getName ();
					String webAppServer1LogDir = webAppServerSubDir + "/logs";
					File   webAppServer1LogDirFile = new File ( webAppServer1LogDir );

					// Siblings without a logs subfolder are skipped rather than listed.
					if ( !webAppServer1LogDirFile.isDirectory () )
					{
						continue;
					}

					for ( File otherFile : webAppServer1LogDirFile.listFiles () )
					{
						if ( otherFile.isFile () &&
								(otherFile.getName().endsWith( "txt" ) || otherFile.getName().endsWith( "log" )) )
						{

							String associatedUrl = requestUrlString
									+ "/" + URLEncoder.encode ( folderName )
									+ "/" + URLEncoder.encode ( otherFile.getName () );
							LogFileInfo fileInfo = new LogFileInfo ( otherFile, associatedUrl );
							fileMap.put ( folderName + "/" + otherFile.getName (), fileInfo );
						}
					}
				}
			}
		}

		return new LogFeedInfo ( fileMap );
	}
}
