/* Stand-in for the platform's workspace server (not served by any registry), which runs programs in the maker's own language: a plain stand-in over the files and folders of this machine. */
package com.ralnoro.svcs.workspace.client;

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
import com.ralnoro.svcs.workspace.client.types.AssignFileref;
import com.ralnoro.svcs.workspace.client.types.AssignLibrefType;
import com.ralnoro.svcs.workspace.client.types.DatasetList;
import com.ralnoro.svcs.workspace.client.types.OpenDatasetType;
import com.ralnoro.svcs.workspace.client.types.SetAsync;
import com.ralnoro.svcs.workspace.client.types.SubmitType;
import com.ralnoro.svcs.workspace.client.types.UseLibref;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;

/**
 * A workspace factory whose workspaces reach the files of this machine: a file reference names a
 * local file, read or written as text (UTF-8) or bytes. A library (libref) is a folder, and its data
 * sets are the files of that folder: a data set is named by its file's name without the extension;
 * the first line of the file names its columns (separated by commas), the other lines are its rows.
 * The library WORK of a workspace is a folder of its own. The language service runs no program of the
 * maker's language: of the program submitted, it carries out the statements that the application's
 * programs use (%INCLUDE 'file', LIBNAME name 'folder', %LET name=value and &amp;name after it, and
 * %FCF_GET_HEADER_ELEMENTS(preplib=, outlib=, datasetName=), which writes the data set ELEMENTS of the
 * columns of a data set); it writes each statement to its log (this class's logger).
 */
public class LocalWorkspaceFactory implements WorkspaceFactoryServiceInterface
{
	private static final Logger log = Logger.getLogger(LocalWorkspaceFactory.class);

	private static final int FLAGS = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
	private static final Pattern INCLUDE = Pattern.compile("%inc(?:lude)?\\s+'((?:[^']|'')*)'", FLAGS);
	private static final Pattern LIBNAME = Pattern.compile("libname\\s+(\\w+)\\s+(?:\\w+\\s+)?'((?:[^']|'')*)'.*", FLAGS);
	private static final Pattern LET = Pattern.compile("%let\\s+(\\w+)\\s*=(.*)", FLAGS);
	private static final Pattern HEADER_ELEMENTS = Pattern.compile("%fcf_get_header_elements\\s*\\((.*)\\)", FLAGS);
	private static final Pattern MACRO_VARIABLE = Pattern.compile("&(\\w+)\\.?");

	private static final String[] ELEMENTS = { "DATASET_NAME", "ELEMENT_NAME", "ELEMENT_TYPE_CODE", "ELEMENT_LENGTH_COUNT",
		"ELEMENT_FORMAT_CODE", "ELEMENT_LABEL_DESC" };

	public WorkspaceServiceInterface newWorkspaceByLogicalName(String logicalServerName) throws IOException
	{
		return new LocalWorkspace();
	}

	/** A workspace: its libraries (WORK a temporary folder) and macro variables. */
	private static class LocalWorkspace implements WorkspaceServiceInterface
	{
		private final Map<String, File> libraries = new HashMap<String, File>();
		private final Map<String, String> macroVariables = new HashMap<String, String>();
		private final File work;

		LocalWorkspace() throws IOException
		{
			work = Files.createTempDirectory("workspace").toFile();
			libraries.put("WORK", work);
		}

		public FileServiceInterface getFileService()
		{
			return new LocalFileService();
		}

		public DataServiceInterface getDataService(String options)
		{
			return new DataServiceInterface()
			{
				public LibrefServiceInterface assignLibref(AssignLibrefType assignment)
				{
					File folder = new File(assignment.getPath());
					libraries.put(assignment.getLibrefName().toUpperCase(), folder);
					return new LocalLibref(folder);
				}

				public LibrefServiceInterface useLibref(UseLibref libref) throws IOException
				{
					return new LocalLibref(library(libref.getLibrefName()));
				}

				public void destroy()
				{
				}
			};
		}

		public LanguageServiceInterface getLanguageService(String options)
		{
			return new LanguageServiceInterface()
			{
				public void setAsync(SetAsync async)
				{
					// the statements are carried out at submit, so either way the program has ended when submit returns
				}

				public void submit(SubmitType code) throws IOException
				{
					run(code.getSourceLine());
				}

				public void destroy()
				{
				}
			};
		}

		public void destroy()
		{
			FileUtils.deleteQuietly(work);
		}

		private File library(String name) throws IOException
		{
			File folder = libraries.get(name.toUpperCase());
			if (folder == null)
				throw new IOException("Libref " + name + " is not assigned");
			return folder;
		}

		private void run(String program) throws IOException
		{
			for (String statement : program.split(";"))
			{
				statement = resolve(statement.trim());
				if (statement.isEmpty())
					continue;
				log.info(statement + ";");
				Matcher matcher;
				if ((matcher = INCLUDE.matcher(statement)).matches())
				{
					File file = new File(matcher.group(1).replace("''", "'"));
					if (file.isFile())
						run(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
					else
						log.warn("ERROR: file " + file + " does not exist");
				}
				else if ((matcher = LIBNAME.matcher(statement)).matches())
					libraries.put(matcher.group(1).toUpperCase(), new File(matcher.group(2).replace("''", "'")));
				else if ((matcher = LET.matcher(statement)).matches())
					macroVariables.put(matcher.group(1).toUpperCase(), matcher.group(2).trim());
				else if ((matcher = HEADER_ELEMENTS.matcher(statement)).matches())
				{
					Map<String, String> parameters = new HashMap<String, String>();
					for (String parameter : matcher.group(1).split(","))
					{
						String[] pair = parameter.split("=", 2);
						parameters.put(pair[0].trim().toLowerCase(), pair.length > 1 ? pair[1].trim() : "");
					}
					writeElements(parameters.get("preplib"), parameters.get("outlib"), parameters.get("datasetname"));
				}
			}
		}

		/** The statement with each reference &amp;name (or &amp;name.) of a macro variable replaced by its value. */
		private String resolve(String statement)
		{
			Matcher matcher = MACRO_VARIABLE.matcher(statement);
			StringBuffer resolved = new StringBuffer();
			while (matcher.find())
			{
				String value = macroVariables.get(matcher.group(1).toUpperCase());
				matcher.appendReplacement(resolved, Matcher.quoteReplacement(value == null ? matcher.group() : value));
			}
			matcher.appendTail(resolved);
			return resolved.toString();
		}

		/**
		 * Writes the data set ELEMENTS of library OUTLIB: a row for each column of the data set NAME of
		 * library PREPLIB, with its type (N: every value a number; else C) and its length (N: 8; C: the
		 * longest value).
		 */
		private void writeElements(String preplib, String outlib, String name) throws IOException
		{
			List<String[]> rows = readDataset(dataset(library(preplib), name));
			String[] columns = rows.remove(0);
			StringBuilder elements = new StringBuilder(String.join(",", ELEMENTS)).append('\n');
			for (int c = 0; c < columns.length; c++)
			{
				boolean numeric = true;
				int length = 1;
				for (String[] row : rows)
				{
					String value = c < row.length ? row[c] : "";
					numeric &= value.isEmpty() || value.matches("[-+]?[0-9]*\\.?[0-9]+([eE][-+]?[0-9]+)?");
					length = Math.max(length, value.length());
				}
				elements.append(name.toUpperCase()).append(',').append(columns[c]).append(',').append(numeric ? "N" : "C")
					.append(',').append(numeric ? 8 : length).append(",,\n");
			}
			Files.write(new File(library(outlib), "ELEMENTS.csv").toPath(), elements.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The file of the data set NAME of the library FOLDER (any extension, any case). */
	private static File dataset(File folder, String name) throws FileNotFoundException
	{
		File[] files = folder.listFiles();
		for (File file : files == null ? new File[0] : files)
		{
			if (file.isFile() && FilenameUtils.getBaseName(file.getName()).equalsIgnoreCase(name))
				return file;
		}
		throw new FileNotFoundException("No data set " + name + " in " + folder);
	}

	/** The lines of a data set's file, each split into its values; the first gives the names of the columns. */
	private static List<String[]> readDataset(File file) throws IOException
	{
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
		{
			if (!line.trim().isEmpty())
				rows.add(line.split(",", -1));
		}
		if (rows.isEmpty())
			throw new IOException("Data set " + file + " has no columns");
		for (int c = 0; c < rows.get(0).length; c++)
			rows.get(0)[c] = rows.get(0)[c].trim();
		return rows;
	}

	/** A library: the data sets of its folder (none while the folder does not exist). */
	private static class LocalLibref implements LibrefServiceInterface
	{
		private final File folder;

		LocalLibref(File folder)
		{
			this.folder = folder;
		}

		public DatasetList listDatasets()
		{
			DatasetList list = new DatasetList();
			File[] files = folder.listFiles();
			if (files != null)
			{
				Arrays.sort(files);
				for (File file : files)
				{
					if (file.isFile())
						list.getDatasetName().add(FilenameUtils.getBaseName(file.getName()));
				}
			}
			return list;
		}

		public DatasetServiceInterface openDataset(OpenDatasetType dataset) throws IOException
		{
			final List<String[]> rows = readDataset(dataset(folder, dataset.getDatasetName()));
			final String[] columns = rows.remove(0);
			return new DatasetServiceInterface()
			{
				private int viewSize = rows.size();

				public void setViewSize(BigInteger size)
				{
					viewSize = size.intValue();
				}

				public ResultSetViewType viewAbsolute(BigInteger firstRow)
				{
					ResultSetViewType view = new ResultSetViewType();
					int first = firstRow.intValue() - 1;
					for (String[] values : rows.subList(Math.min(first, rows.size()), Math.min(first + viewSize, rows.size())))
					{
						RowDataType data = new RowDataType();
						for (int c = 0; c < columns.length; c++)
						{
							CellType cell = new CellType();
							cell.setColumnName(columns[c]);
							cell.setContent(c < values.length ? values[c] : "");
							data.getCells().add(cell);
						}
						RowType row = new RowType();
						row.setRowData(data);
						view.getRows().add(row);
					}
					return view;
				}

				public void destroy()
				{
				}
			};
		}

		public void destroy()
		{
		}
	}

	private static class LocalFileService implements FileServiceInterface
	{
		public FilerefServiceInterface assignFileref(AssignFileref assignment)
		{
			return new LocalFileref(new File(assignment.getExternalFile()));
		}

		public void destroy()
		{
		}
	}

	private static class LocalFileref implements FilerefServiceInterface
	{
		private final File file;

		LocalFileref(File file)
		{
			this.file = file;
		}

		public TextStreamServiceInterface openTextStream(final TextStreamOpenMode mode)
		{
			return new TextStreamServiceInterface()
			{
				public ReadLinesResponse readLines(ReadLines request) throws IOException
				{
					List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
					if (lines.size() > request.getNumLinesRequested())
						lines = lines.subList(0, request.getNumLinesRequested());
					ArrayOfStringsType text = new ArrayOfStringsType();
					text.setItem(new ArrayList<String>(lines));
					ReadLinesResponse response = new ReadLinesResponse();
					response.setTextLines(text);
					return response;
				}

				public void writeLines(WriteLines request) throws IOException
				{
					if (mode.getOpenMode() != StreamOpenModeType.WRITE)
						throw new IOException("Stream not opened for write: " + file);
					Files.write(file.toPath(), request.getTextLines().getItem(), StandardCharsets.UTF_8);
				}

				public void destroy()
				{
				}
			};
		}

		public BinaryStreamServiceInterface openBinaryStream(final StreamOpenModeType mode)
		{
			return new BinaryStreamServiceInterface()
			{
				public ReadBytesResponse readBytes(ReadBytes request) throws IOException
				{
					byte[] bytes = Files.readAllBytes(file.toPath());
					if (bytes.length > request.getRequestedLength())
						bytes = Arrays.copyOf(bytes, request.getRequestedLength());
					ReadBytesResponse response = new ReadBytesResponse();
					response.setBinaryData(bytes);
					return response;
				}

				public void writeBytes(byte[] bytes) throws IOException
				{
					if (mode != StreamOpenModeType.WRITE)
						throw new IOException("Stream not opened for write: " + file);
					Files.write(file.toPath(), bytes);
				}

				public void destroy()
				{
				}
			};
		}

		public void destroy()
		{
		}
	}
}
