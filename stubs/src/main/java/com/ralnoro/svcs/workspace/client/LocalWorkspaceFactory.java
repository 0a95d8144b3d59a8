/* Stand-in for the platform's workspace server (not served by any registry): files are local files; no program runs. */
package com.ralnoro.svcs.workspace.client;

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

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A workspace factory whose workspaces reach the files of this machine: a file reference names a
 * local file, read or written as text (UTF-8) or bytes. There is no workspace server here, so the
 * data and language services (libraries, data sets, programs) are not available.
 */
public class LocalWorkspaceFactory implements WorkspaceFactoryServiceInterface
{
	public WorkspaceServiceInterface newWorkspaceByLogicalName(String logicalServerName)
	{
		return new WorkspaceServiceInterface()
		{
			public FileServiceInterface getFileService()
			{
				return new LocalFileService();
			}

			public DataServiceInterface getDataService(String options)
			{
				throw new UnsupportedOperationException("No workspace server: data sets are not available");
			}

			public LanguageServiceInterface getLanguageService(String options)
			{
				throw new UnsupportedOperationException("No workspace server: programs cannot run");
			}

			public void destroy()
			{
			}
		};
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
