package com.ibm.teamp.classify.cfgmgr;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.TreeMap;

/**
 * A classifier configuration file: <code>[section]</code> lines, each followed by
 * <code>key=value</code> lines; lines starting with # are comments.
 */
public class ConfigFile
{
	private Map<String, ConfigEntry> values = new TreeMap<String, ConfigEntry>();

	/**
	 * Reads the whole file and closes it.
	 * @param iInputStream the file
	 */
	public ConfigFile(DataInputStream iInputStream)
	{
		String section = "";
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(iInputStream, "UTF-8")))
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				line = line.trim();
				if (line.startsWith("[") && line.endsWith("]"))
				{
					section = line.substring(1, line.length() - 1).trim() + ".";
				}
				else if (line.length() != 0 && !line.startsWith("#") && line.indexOf('=') != -1)
				{
					int pChar = line.indexOf('=');
					values.put(section + line.substring(0, pChar).trim(), new ConfigEntry(line.substring(pChar + 1).trim()));
				}
			}
		}
		catch (IOException e)
		{
			throw new ConfigRuntimeException("Could not read the configuration: " + e.getMessage());
		}
	}

	/**
	 * @return every entry, keyed by <code>section.key</code> (only <code>key</code> before the first section)
	 */
	public Map<String, ConfigEntry> getAllValuesMap()
	{
		return values;
	}
}
