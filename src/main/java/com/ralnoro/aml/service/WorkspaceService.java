package com.ralnoro.aml.service;

import com.ralnoro.aml.service.exception.MissingPreferenceException;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.aml.services.domain.Dataset;
import com.ralnoro.aml.services.domain.DatasetColumn;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.svcs.resultsetviewing.types.CellType;
import com.ralnoro.svcs.resultsetviewing.types.ResultSetViewType;
import com.ralnoro.svcs.resultsetviewing.types.RowDataType;
import com.ralnoro.svcs.resultsetviewing.types.RowType;
import com.ralnoro.svcs.streaming.client.BinaryStreamServiceInterface;
import com.ralnoro.svcs.streaming.client.TextStreamServiceInterface;
import com.ralnoro.svcs.streaming.client.types.ArrayOfStringsType;
import com.ralnoro.svcs.streaming.client.types.ReadBytes;
import com.ralnoro.svcs.streaming.client.types.ReadBytesResponse;
import com.ralnoro.svcs.streaming.client.types.ReadLines;
import com.ralnoro.svcs.streaming.client.types.ReadLinesResponse;
import com.ralnoro.svcs.streaming.client.types.StreamOpenModeType;
import com.ralnoro.svcs.streaming.client.types.TextStreamOpenMode;
import com.ralnoro.svcs.streaming.client.types.WriteLines;
import com.ralnoro.svcs.workspace.client.DataServiceInterface;
import com.ralnoro.svcs.workspace.client.DatasetServiceInterface;
import com.ralnoro.svcs.workspace.client.FileServiceInterface;
import com.ralnoro.svcs.workspace.client.FilerefServiceInterface;
import com.ralnoro.svcs.workspace.client.LanguageServiceInterface;
import com.ralnoro.svcs.workspace.client.LibrefServiceInterface;
import com.ralnoro.svcs.workspace.client.WorkspaceFactoryServiceInterface;
import com.ralnoro.svcs.workspace.client.WorkspaceServiceInterface;
import com.ralnoro.svcs.workspace.client.types.AssignFileref;
import com.ralnoro.svcs.workspace.client.types.AssignLibrefType;
import com.ralnoro.svcs.workspace.client.types.DatasetList;
import com.ralnoro.svcs.workspace.client.types.OpenDatasetType;
import com.ralnoro.svcs.workspace.client.types.SetAsync;
import com.ralnoro.svcs.workspace.client.types.SubmitType;
import com.ralnoro.svcs.workspace.client.types.UseLibref;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WorkspaceService extends BaseService {	
	private WorkspaceFactoryServiceInterface workspaceFactory;
	
	@Autowired
	protected PreferencesService preferencesService;
	
	/**
	 * Retrieves the contents of an SAS Server file.
	 * 
	 * @param fileName The file name of SAS Server file
	 * 
	 * @return  A string with the file content.
	 * @throws ServiceException A ServiceException is thrown if the file name is null or
	 * there is a problem creating the an SAS Workspace or working with the file on the server. 
	 */
	public String getSASServerFile(String fileName) throws ServiceException {
		    
		 String src = null;
		 
		 // On a ServiceException the read is retried exactly once; a second failure propagates to
		 // the caller. A null file name also fails twice, since the check is repeated in the
		 // retry.
		 try {
			 src = getSASServerFileImpl(fileName);  
		 }  catch (ServiceException ex) {		 
			 getLogger().error("WorkspaceService getSASServerFile failed with exception; retrying one time.");
			 src = getSASServerFileImpl(fileName);  
		 }		 
		 
		 return src;
	}
	
	private String getSASServerFileImpl(String fileName) throws ServiceException {
		if (fileName == null) {
			getLogger().error("fileName is null(getSASServerFileImpl).");
		    throw new ServiceException("Server error");
		}
		
		fileName = expandAppRoots(fileName);
		
		// The factory is looked up lazily from the application context on first use rather than
		// injected; every later call reuses the cached bean.
		if (workspaceFactory == null)
			workspaceFactory = ServiceLocator.getApplicationContext().getBean(WorkspaceFactoryServiceInterface.class);

		StringBuilder source = new StringBuilder(9999);
			    	    
	    WorkspaceServiceInterface workspace = null;
	    try {
		    // Each call opens its own workspace on the server named by the preferences and
		    // destroys it at the end; when an exception is thrown, the workspace is destroyed in
		    // the handler below.
		    workspace = workspaceFactory.newWorkspaceByLogicalName(preferencesService.getSASWorkspaceServerName());
		    FileServiceInterface fileService = workspace.getFileService();
	        
            AssignFileref assignment = new AssignFileref();
		    assignment.setExternalFile(fileName);
		    FilerefServiceInterface scrFileRef = fileService.assignFileref(assignment);
		    
		    TextStreamOpenMode mode = new TextStreamOpenMode();
		    mode.setOpenMode(com.ralnoro.svcs.streaming.client.types.StreamOpenModeType.READ);
		    TextStreamServiceInterface textStream = scrFileRef.openTextStream(mode);
		    
		    ReadLines readLines = new ReadLines();
		    // A single request for up to 99999 lines; lines beyond that count are not read.
		    readLines.setNumLinesRequested(99999);
		    
		    ReadLinesResponse response = null; 
		    
		    // A failure while reading is logged but not rethrown, so the method can return partial
		    // or empty text instead of failing; the stream and workspace are still destroyed
		    // below.
		    try {
		    	response = textStream.readLines(readLines);
		    } catch (Throwable t) {
		      getLogger().error("Error reading content of server file: " + fileName + " " + t.getMessage(),t);
			} finally  {
		      	if (response != null)
		    	  for (String line: response.getTextLines().getItem()){ 
			        // Every line, including the last, gets a trailing newline, so two lines
			        // "a","b" come back as "a\nb\n".
			        source.append(line).append("\n");
		    	  }  	  
			} 
		    // Resources are released in reverse order of creation: stream, fileref, file service,
		    // workspace.
		    textStream.destroy();
		    scrFileRef.destroy();
		    fileService.destroy();
		    workspace.destroy();
			    
	    } catch (Exception ex) {
	    	getLogger().error("Error reading server file: " + fileName + " " + ex.getMessage(),ex);
	    	destroyWorkspace(workspace);
		    throw new ServiceException("Error reading server file",ex);
	    }

	    return source.toString();
	}
	
	/**
	 * Retrieves the contents of an SAS Server binary file.
	 * 
	 * @param fileName The file name of the blob file
	 * @param maxLength The maximum number of bytes to read; zero or less reads without limit.
	 * 
	 * @return  A byte array with the file content.
	 * @throws ServiceException A ServiceException is thrown if the file name is null or
	 * there is a problem creating the an SAS Workspace or working with the file on the server. 
	 */
	public byte[] getSASServerBinaryFile(String fileName, int maxLength) throws ServiceException {
		 
		 byte[] src = null;
		 
		 try {
			 src = getSASServerBinaryFileImpl(fileName, maxLength);  
		 }  catch (ServiceException ex) {		 
			 getLogger().error("WorkspaceService getSASServerBinaryFile failed with exception; retrying one time.");
			 src = getSASServerBinaryFileImpl(fileName, maxLength);  
		 }		
		 
		 return src;
	}
	
	private byte[] getSASServerBinaryFileImpl(String fileName, int maxLength) throws ServiceException {
		if (fileName == null) {
			getLogger().error("fileName is null(getSASServerBinaryFileImpl).");
		    throw new ServiceException("Server error");
		}
		
		fileName = expandAppRoots(fileName);
		
		if (workspaceFactory == null)
			workspaceFactory = ServiceLocator.getApplicationContext().getBean(WorkspaceFactoryServiceInterface.class);

		byte[] bytes = new byte[0];
	    	    
	    WorkspaceServiceInterface workspace = null;
	    try {
		    workspace = workspaceFactory.newWorkspaceByLogicalName(preferencesService.getSASWorkspaceServerName());
		    FileServiceInterface fileService = workspace.getFileService();
	        
            AssignFileref assignment = new AssignFileref();
		    assignment.setExternalFile(fileName);
		    FilerefServiceInterface scrFileRef = fileService.assignFileref(assignment);
		    
		    BinaryStreamServiceInterface binaryStream = scrFileRef.openBinaryStream(StreamOpenModeType.READ);
		    
		    ReadBytes readBytes = new ReadBytes();
		    // Zero or a negative maxLength means no limit, expressed as Integer.MAX_VALUE bytes in
		    // one request.
		    readBytes.setRequestedLength(maxLength > 0 ? maxLength : Integer.MAX_VALUE);

		    // As with text reads, a read failure is logged only and an empty array is returned
		    // rather than an exception.
		    try {

		    	ReadBytesResponse response = binaryStream.readBytes(readBytes);

		      	bytes = response.getBinaryData();
		    	
		     } catch (Throwable t)
		     {
		       getLogger().error("Error reading content of binary server file: " + fileName + " " + t.getMessage(),t);
			 }
		      
		    binaryStream.destroy();
		    scrFileRef.destroy();
		    fileService.destroy();
		    workspace.destroy();

	    } catch (Exception ex) {
	    	getLogger().error("Error reading binary server file: " + fileName + " " + ex.getMessage(),ex);
	    	destroyWorkspace(workspace);
		    throw new ServiceException("Error reading binary server file",ex);
	    }
	    
	    return bytes;
	}
	
	/**
	 * Creates in the specified file name an SAS Server file.
	 * 
	 * @param content A string with the file content that will be written to the SAS Server.
	 * @throws ServiceException A ServiceException is thrown if the file name is null or
	 * there is a problem creating an SAS Workspace or working with the file on the server. */
	public void createSASServerFile(String fileName, String content) throws ServiceException {
		// A failed write is retried once; because the file is opened for write again, the retry
		// rewrites it from the start.
		try {
			createSASServerFileImpl(fileName, content);
		} catch (ServiceException ex) {		 
			getLogger().error("WorkspaceService createSASServerFile failed with exception; retrying one time.");
			createSASServerFileImpl(fileName, content);
		}	
	}
	
	private void createSASServerFileImpl(String fileName, String content) throws ServiceException {
		if ( fileName == null ) {
			getLogger().error("fileName is null(createSASServerFileImpl).");
		    throw new ServiceException("Server error");
		}
		
		fileName = expandAppRoots(fileName);
		
		if (workspaceFactory == null)
			workspaceFactory = ServiceLocator.getApplicationContext().getBean(WorkspaceFactoryServiceInterface.class);

		// Null content is rejected after the null file name check and root expansion but before
		// any workspace is created.
		if (content != null) {
			WorkspaceServiceInterface workspace = null;
			try {
			    workspace = workspaceFactory.newWorkspaceByLogicalName(preferencesService.getSASWorkspaceServerName());
			    FileServiceInterface fileService = workspace.getFileService();
		        
	            AssignFileref assignment = new AssignFileref();
			    assignment.setExternalFile(fileName);
			    FilerefServiceInterface newFile = fileService.assignFileref(assignment);
			    
			    TextStreamOpenMode mode = new TextStreamOpenMode();
			    mode.setOpenMode(com.ralnoro.svcs.streaming.client.types.StreamOpenModeType.WRITE);
			    TextStreamServiceInterface textStream = newFile.openTextStream(mode);
			    
			    ArrayOfStringsType lines = new ArrayOfStringsType();	    			    
			    // Content is split on "\n" only; String.split drops trailing empty strings, so
			    // "a\nb\n\n" writes two lines, and a "\r" before a newline stays part of its line.
			    List<String> linesList = Arrays.asList(content.split("\n"));
			    
			    lines.setItem(linesList);
			    WriteLines writeLines = new WriteLines();
			    writeLines.setTextLines(lines);
			    textStream.writeLines(writeLines);
			    
			    textStream.destroy();
			    newFile.destroy();
			    fileService.destroy();
			    workspace.destroy();

	    	} catch (Exception ex) {
	    		getLogger().error("Error writing server file: " + fileName + " " + ex.getMessage(),ex);
	    		destroyWorkspace(workspace);
	    		throw new ServiceException("Error writing server file",ex);    		
	    	}
       } else {
    	   getLogger().error("Error: content is null for server file: " + fileName );
    	   throw new ServiceException("Error: content is null for server file");
       }
	}
	
	public void createSASServerBinaryFile(String fileName, byte[] fileContent) throws ServiceException {
		// Retried once on ServiceException; the second failure propagates.
		try {
			createSASServerBinaryFileImpl(fileName, fileContent);			
		} catch (ServiceException e) {
			getLogger().error("WorkspaceService createSASServerBinaryFile failed with exception; retrying one time.");
			createSASServerBinaryFileImpl(fileName, fileContent);
		}
	}
	
	private void createSASServerBinaryFileImpl(String fileName, byte[] fileContent) throws ServiceException {
		if ( fileName == null ) {
			getLogger().error("fileName is null(createSASServerBinaryFileImpl).");
		    throw new ServiceException("Server error");
		}
		
		fileName = expandAppRoots(fileName);
		
		if (workspaceFactory == null)
			workspaceFactory = ServiceLocator.getApplicationContext().getBean(WorkspaceFactoryServiceInterface.class);

		if (fileContent != null) {
			WorkspaceServiceInterface workspace = null;
			try {
			    workspace = workspaceFactory.newWorkspaceByLogicalName(preferencesService.getSASWorkspaceServerName());
			    FileServiceInterface fileService = workspace.getFileService();
		        
	            AssignFileref assignment = new AssignFileref();
			    assignment.setExternalFile(fileName);
			    FilerefServiceInterface newFile = fileService.assignFileref(assignment);
			    
			    BinaryStreamServiceInterface binaryStream = newFile.openBinaryStream(com.ralnoro.svcs.streaming.client.types.StreamOpenModeType.WRITE);

			    binaryStream.writeBytes(fileContent);
			    
			    binaryStream.destroy();
			    newFile.destroy();
			    fileService.destroy();
			    workspace.destroy();

	    	} catch (Exception ex) {
	    		getLogger().error("Error writing binary server file: " + fileName + " " + ex.getMessage());
	    		destroyWorkspace(workspace);
	    		throw new ServiceException("Error writing binary server file",ex);    		
	    	}
       } else {
    	   getLogger().error("Error: content is null for binary server file: " + fileName );
    	   throw new ServiceException("Error: content is null for binary server file");
       }
	}

	/**
	 * Retrieves a list of datasets in Prep folder.
	 * 
	 * @param prepLibPath The path of the PREP library.
	 * @return A list of datasets in PREP folder.
	 * @throws ServiceException A ServiceException is thrown if there is a problem creating an SAS Workspace or working with the dataset. */
	public List<Dataset> getPrepDatasets(String prepLibPath) throws ServiceException {
		return getPrepDatasets(prepLibPath,true);
	}
	
	/**
	 * Retrieves a list of datasets in Prep folder.
	 * 
	 * @param prepLibPath The path of the PREP library.
	 * @param enforceValidation Determines whether the user's capabilities are checked when endpoint protection is enabled.
	 * @return A list of datasets in PREP folder.
	 * @throws ServiceException A ServiceException is thrown if there is a problem creating an SAS Workspace or working with the dataset. */
	public List<Dataset> getPrepDatasets(String prepLibPath, boolean enforceValidation) throws ServiceException {
		boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
		// The capability check runs only when the endpoint-protection preference is on and the
		// caller asked for validation, and it runs once, outside the retry.
		if ( enforceEndpointProtection && enforceValidation ) {
			verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_SCENARIO_ADMINISTRATOR, UserCapability.ACCESS_RULE_ADMINISTRATOR);
		}

		List<Dataset> dsList = null;
		
		try {
			dsList = getPrepDatasetsImpl(prepLibPath);
		} catch (ServiceException ex) {		 
			getLogger().error("WorkspaceService getPrepDatasets failed with exception; retrying one time.");
			dsList = getPrepDatasetsImpl(prepLibPath);
		}	
		
		return dsList;
	}

	private List<Dataset> getPrepDatasetsImpl(String prepLibPath) throws ServiceException {
		if (workspaceFactory == null) {
			workspaceFactory = ServiceLocator.getApplicationContext().getBean(WorkspaceFactoryServiceInterface.class);
		}
	    
		List<Dataset> dsList = new ArrayList<Dataset>();

	    try {
		    WorkspaceServiceInterface workspace = workspaceFactory.newWorkspaceByLogicalName(preferencesService.getSASWorkspaceServerName());
		    DataServiceInterface dataService = workspace.getDataService(null);
		    AssignLibrefType assignLibrefType = new AssignLibrefType();
		    // The library is always assigned under the fixed libref aml_prep with the BASE engine,
		    // pointing at prepLibPath.
		    assignLibrefType.setLibrefName("aml_prep");
		    assignLibrefType.setEngine("BASE");
		    assignLibrefType.setOptions("");
		    assignLibrefType.setPath(prepLibPath);
		    LibrefServiceInterface libref = dataService.assignLibref(assignLibrefType);
		    DatasetList datasets = libref.listDatasets();
		    for (String datasetName: datasets.getDatasetName()) {
		      dsList.add(new Dataset(datasetName));
		    }
		    libref.destroy();
		    dataService.destroy();
		    workspace.destroy();
	    } catch (Exception ex) {
	    	getLogger().error("Error reading PREP folder for path=" + prepLibPath + ".",ex);
	    	throw new ServiceException("Error reading PREP folder.",ex);
	    }
	    
	    return dsList;
	}
	
	/**
	 * Retrieves the list of columns of a dataset.
	 * 
	 * @return A list of columns of the dataset.
	 * @throws ServiceException A ServiceException is thrown if there is a problem creating an SAS Workspace or working with the dataset. */
	public List<DatasetColumn> getDatasetColumns(String autoexecName, String datasetName, String libname) throws ServiceException {
		return getDatasetColumns(autoexecName,datasetName,libname,true);
	}
	
	/**
	 * Retrieves the list of columns of a dataset.
	 * 
	 * @param autoexecName The name of the autoexec file that defines necessary libraries.
	 * @param datasetName  The name of the dataset.
	 * @param libname The name of the library where the dataset resides.
	 * @param enforceValidation Determines whether the user's capabilities are checked when endpoint protection is enabled.
	 * @return A list of columns of the dataset.
	 * @throws ServiceException A ServiceException is thrown if there is a problem creating an SAS Workspace or working with the dataset. */
	public List<DatasetColumn> getDatasetColumns(String autoexecName, String datasetName, String libname, boolean enforceValidation) throws ServiceException {
		boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
		// Same authorization rule as getPrepDatasets: checked once before any workspace work and
		// not repeated on retry.
		if ( enforceEndpointProtection && enforceValidation ) {
			verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_SCENARIO_ADMINISTRATOR, UserCapability.ACCESS_RULE_ADMINISTRATOR);
		}

		List<DatasetColumn> dsColList = null;
		
		try {
			dsColList = getDatasetColumnsImpl(autoexecName,datasetName,libname);
		} catch (ServiceException ex) {		 
			getLogger().error("WorkspaceService getDatasetColumns failed with exception; retrying one time.");
			dsColList = getDatasetColumnsImpl(autoexecName,datasetName,libname);
		}	
		
		return dsColList;
	}
	
	private List<DatasetColumn> getDatasetColumnsImpl(String autoexecName, String datasetName, String libname) throws ServiceException {
		if (workspaceFactory == null) {
			workspaceFactory = ServiceLocator.getApplicationContext().getBean(WorkspaceFactoryServiceInterface.class);
		}
	    
		List<DatasetColumn> dsColList = new ArrayList<DatasetColumn>();

		// A null library or data set name passes this check, since isSASName accepts null. Both
		// names are spliced unquoted into submitted SAS code, so only plain SAS identifiers (or a
		// reference to a macro variable, as the AML library "&fcf_prep_libname") are let through.
		if (!isSASName(libname) || !isSASName(datasetName)) {
			getLogger().error("Invalid library or data set name (getDatasetColumnsImpl).");
			throw new ServiceException("Error reading data set info.");
		}

	    WorkspaceServiceInterface workspace = null;
	    try {
		    workspace = workspaceFactory.newWorkspaceByLogicalName(preferencesService.getSASWorkspaceServerName());
		    LanguageServiceInterface languageService = workspace.getLanguageService(null);
		    
		    // Submit is made synchronous so the WORK.ELEMENTS table is complete before it is
		    // opened below.
		    SetAsync async = new SetAsync();
		    async.setAsync(false);
		
		    languageService.setAsync(async);
		    
		    SubmitType code = new SubmitType();		    
		    
		    // The macro is expected to write WORK.ELEMENTS, which is read back below in the same
		    // workspace session; the submit must finish first, hence the synchronous mode set
		    // above.
		    String SASProgram = " %fcf_get_header_elements(preplib=" + libname + ", outlib=WORK, datasetName=" + datasetName + ");";
		    if (autoexecName != null)
		      SASProgram = "%inc '" + autoexecName.replace("'", "''") + "';" + SASProgram;
		    
		    code.setSourceLine(SASProgram);
		    
		    languageService.submit(code);
		    
		    UseLibref useLibref = new UseLibref();
		    useLibref.setLibrefName("work");
		    
		    DataServiceInterface dataService = workspace.getDataService(null);
		    LibrefServiceInterface libref = dataService.useLibref(useLibref);
		    OpenDatasetType openDataset = new OpenDatasetType();
		    openDataset.setDatasetName("elements");
		    openDataset.setIsReadonly(true);
		    DatasetServiceInterface dataset = libref.openDataset(openDataset);
		    // Only one view of up to 19999 rows, starting at row 1, is read; any element rows past
		    // that are not returned.
		    dataset.setViewSize(BigInteger.valueOf(19999L));
		    ResultSetViewType view = dataset.viewAbsolute(BigInteger.ONE);
		    
		    List<RowType> rows = view.getRows();			    
		    for (RowType row: rows) {
		      RowDataType rowData = row.getRowData();
		      DatasetColumn datasetColumn = new DatasetColumn();
		      
		      String dsName = "";			      
		      for (CellType val: rowData.getCells()) {
		        String colName = val.getColumnName();
		        String content = val.getContent().trim();
		        // Every column built here carries the same usage code, whatever the row holds.
		        datasetColumn.setUsageCode("Array element");
		        if (colName.equals("DATASET_NAME"))
		          dsName = val.getContent().trim().toUpperCase();
		        if ( colName.equals("ELEMENT_NAME"))
		          datasetColumn.setName(content);
		        else if (colName.equals("ELEMENT_TYPE_CODE"))
		          datasetColumn.setTypeCode(content);
		        else if (colName.equals("ELEMENT_LENGTH_COUNT"))				    	  
		          datasetColumn.setLength((int) Float.parseFloat(content));
		        else if (colName.equals("ELEMENT_FORMAT_CODE"))
		          datasetColumn.setFormat(content);
		        else if (colName.equals("ELEMENT_LABEL_DESC")) 
		          datasetColumn.setLabel(content);
		        
		      } 
		      // Rows are kept only when DATASET_NAME, upper-cased, equals datasetName exactly, so
		      // a caller passing a lower- or mixed-case name gets an empty list.
		      if (dsName.equals(datasetName))
		        dsColList.add(datasetColumn);
		    } 
		    
		    dataset.destroy();
		    libref.destroy();
		    dataService.destroy();
		    languageService.destroy();
		    workspace.destroy();
	    } catch (Exception ex) {
	    	getLogger().error("Error reading data set info.",ex);
	    	destroyWorkspace(workspace);
	    	throw new ServiceException("Error reading data set info.",ex);
	    }
	    
	    return dsColList;
	}

	/**
	 * Accepts null as well as names that start with a letter or underscore followed by letters,
	 * digits or underscores, each also as a macro variable reference, e.g. "PREP_1" or
	 * "&fcf_prep_libname" but not "1PREP" or "a.b".
	 */
	private static boolean isSASName(String value) {
		return value == null || value.matches("&?[A-Za-z_][A-Za-z0-9_]*");
	}

	private void destroyWorkspace(WorkspaceServiceInterface workspace) {
		if (workspace == null)
			return;
		try {
			workspace.destroy();
		} catch (Exception ex) {
			getLogger().error("Error destroying workspace: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Replaces a leading "!AMLROOT" with the configured root, e.g. "!AMLROOT/x.sas" becomes root +
	 * "/x.sas". Null becomes "", so the CDD expansion that follows never sees null.
	 */
	private String expandAMLRoot(String value) throws MissingPreferenceException {
		if ( value == null) {
			getLogger().error("path value is null");
			return "";
		}
		else if ( value.indexOf("!AMLROOT") == 0 ) {
			return preferencesService.getAMLRoot() + value.substring("!AMLROOT".length());
		} else {
			return value;
		}
	}
	
	private String expandCDDRoot(String value) throws MissingPreferenceException {
		if ( value.indexOf("!CDDROOT") == 0 ) {
			return preferencesService.getCDDRoot() + value.substring("!CDDROOT".length());
		} else {
			return value;
		}
	}
	
	/**
	 * The AML root is expanded first, then the CDD root on the result; a path that starts with one
	 * marker is not changed by the other step.
	 */
	private String expandAppRoots(String value) throws MissingPreferenceException {
		return expandCDDRoot(expandAMLRoot(value));
	}    
	
	private final Logger _log = LogManager.getLogger(WorkspaceService.class);
	@Override
	protected Logger getLogger() {
		return _log;
	}
}
