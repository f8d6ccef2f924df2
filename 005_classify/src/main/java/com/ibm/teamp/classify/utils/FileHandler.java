package com.ibm.teamp.classify.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Names and reads the file a classifier analyzes.
 */
public class FileHandler
{
	private String containerName;
	private String fileName;
	private String localName;

	/**
	 * @param iContainerName the container (folder) of the file, may be empty
	 * @param iFileName the name of the file, may be quoted
	 * @param iLocalName the name of a local (temporary) copy of the file, may be empty
	 */
	public FileHandler(String iContainerName, String iFileName, String iLocalName)
	{
		containerName = iContainerName;
		fileName = iFileName;
		localName = iLocalName;
	}

	/**
	 * @return the file name without the quotes around it
	 */
	public String getNormalizedFileName()
	{
		String name = fileName.trim();
		if (name.length() > 1 && (name.charAt(0) == '"' || name.charAt(0) == '\'') && name.charAt(name.length() - 1) == name.charAt(0))
		{
			name = name.substring(1, name.length() - 1);
		}
		return name;
	}

	/**
	 * @return the path of the file to read: the local copy if there is one, else the file in its container
	 */
	public String getFileToOpen()
	{
		if (localName.length() != 0)
		{
			return localName;
		}
		if (containerName.length() != 0)
		{
			return new File(containerName, getNormalizedFileName()).getPath();
		}
		return getNormalizedFileName();
	}

	/**
	 * @param iFileSpecText the path of the file
	 * @return the content of the file, or null if it cannot be read
	 */
	public String getFileContent(String iFileSpecText)
	{
		try (InputStream inputStream = new FileInputStream(iFileSpecText))
		{
			return readInputStream(inputStream);
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * Reads a stream in the default encoding.
	 * @param iInputStream the stream, may be null
	 * @return the content, or null for a null stream
	 * @throws IOException when the stream cannot be read
	 */
	public static String readInputStream(InputStream iInputStream) throws IOException
	{
		return iInputStream == null ? null : readBytes(iInputStream).toString();
	}

	/**
	 * Reads a stream in the given encoding.
	 * @param iInputStream the stream, may be null
	 * @param iEncoding the character encoding of the stream
	 * @return the content, or null for a null stream
	 * @throws IOException when the stream cannot be read or the encoding is unknown
	 */
	public static String readInputStream(InputStream iInputStream, String iEncoding) throws IOException
	{
		return iInputStream == null ? null : readBytes(iInputStream).toString(iEncoding);
	}

	private static ByteArrayOutputStream readBytes(InputStream iInputStream) throws IOException
	{
		ByteArrayOutputStream accumulator = new ByteArrayOutputStream();
		iInputStream.transferTo(accumulator);
		return accumulator;
	}
}
