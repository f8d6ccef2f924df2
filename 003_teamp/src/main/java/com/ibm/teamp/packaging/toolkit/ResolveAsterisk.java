/*
 * Expands generic IBM i names on a server: a library filter into library names, and name and type
 * filters inside one library into objects. Names are uppercased unless they start with a double
 * quote. Object queries are sent to IBMiShipList.getObjectListForFilterString as strings of the
 * form LIB/NAME OBJTYPE(TYPE:*).
 */
package com.ibm.teamp.packaging.toolkit;

import com.ibm.as400.access.AS400;
import com.ibm.etools.iseries.comm.ISeriesListLibraries;
import com.ibm.etools.iseries.comm.filters.ISeriesLibraryFilterString;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostObjectBasic;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostObjectNameOnly;
import com.ibm.iant.IBMiLibraryValidator;
import com.ibm.teamp.ibmi.packaging.toolkit.taskdefs.IBMiShipList;

import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.eclipse.osgi.util.NLS;

public class ResolveAsterisk
{
	/**
	 * Library used by the object queries; set by the two- and three-argument constructors and
	 * setLibraryName, and overwritten by ResolveLibraryNames.
	 */
	private String libraryName;
	private String resourceFilter;
	private AS400 iServer = null;
	
	/**
	 * Leaves libraryName null, so only ResolveLibraryNames can be used until setLibraryName is
	 * called.
	 */
	public ResolveAsterisk(AS400 iServer)
	{
		this.iServer = iServer;
	}
	public ResolveAsterisk(String libraryName, AS400 iServer) 
	{
		this.libraryName = libraryName;
		// A quoted name such as "MyLib" keeps its case, while mylib becomes MYLIB; a null name
		// throws NullPointerException here.
		if (!libraryName.startsWith("\""))  //$NON-NLS-1$
			this.libraryName = libraryName.toUpperCase();
		this.iServer = iServer;
	}
	public ResolveAsterisk(String libraryName, AS400 iServer, String resourceFilter) 
	{
		this.libraryName = libraryName;
		if (!libraryName.startsWith("\"")) //$NON-NLS-1$
			this.libraryName = libraryName.toUpperCase(); 
		this.iServer = iServer;
		this.resourceFilter = resourceFilter;
	}
	
	public void setResourceFile(String resourceFilter)
	{
		this.resourceFilter = resourceFilter;
	}
	
	public void setLibraryName(String libraryName)
	{
		this.libraryName = libraryName;
		if (!libraryName.startsWith("\"")) //$NON-NLS-1$
			this.libraryName = libraryName.toUpperCase();
	}
	
	public void setAS400(AS400 iServer)
	{
		this.iServer = iServer;
	}

	/**
	 * Also stores the normalized filter in libraryName as a side effect. A null list from the
	 * server gives an empty result, and any failure of the listing is rethrown as a
	 * BuildException.
	 */
	public List<String> ResolveLibraryNames(String libraryNameFilter)
	{
		libraryName = libraryNameFilter;
		if (!libraryNameFilter.startsWith("\"")) //$NON-NLS-1$
			libraryName = libraryNameFilter.toUpperCase();
		
		List<String> resolvedLibraryNames = new ArrayList<String>();
		ISeriesLibraryFilterString filterString = new ISeriesLibraryFilterString(libraryName);
		// create the list libraries command and initialize it
		ISeriesListLibraries listLibraries = new ISeriesListLibraries();
		listLibraries.setSystem(iServer);
		try
		{
			List<ISeriesHostObjectNameOnly> list = listLibraries.getListNameOnly(filterString);
			// collect the names if a list was returned
			if (list != null)
			{
				for (ISeriesHostObjectNameOnly object : list)
				{
					resolvedLibraryNames.add(object.getName());
				}
				return resolvedLibraryNames;
			}
		}		
		catch (Exception e)
		{
			throw new BuildException(e);
		}
		return resolvedLibraryNames;
	}
	
	/**
	 * resourceFilter needs at least two entries. Entry 0 is the name and entry 1 the type, and a
	 * null entry becomes *. The type is always uppercased, even when quoted. For example, library
	 * MYLIB with {"pgm1", "*pgm"} builds MYLIB/PGM1 OBJTYPE(*PGM:*). Unlike the other two object
	 * methods, this one does not validate the library and does not catch exceptions.
	 */
	public List<ISeriesHostObjectBasic> ResolveObjectsInLibrary(String[] resourceFilter)
	{
		String resourceNameFilter;
		if (resourceFilter[0] != null)
		{
			resourceNameFilter = resourceFilter[0];
			if (!resourceNameFilter.startsWith("\"")) //$NON-NLS-1$
				resourceNameFilter = resourceNameFilter.toUpperCase();
		}
		else
			resourceNameFilter = "*"; //$NON-NLS-1$

		String resourceTypeFilter;
		if (resourceFilter[1] != null)
		{
			resourceTypeFilter = resourceFilter[1].toUpperCase();
		}
		else
			resourceTypeFilter = "*"; //$NON-NLS-1$

		String filter = new StringBuffer(libraryName).append("/").append(resourceNameFilter).append(" OBJTYPE(").append(resourceTypeFilter) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$//$NON-NLS-9$
		.append(":").append("*").append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		
		List<ISeriesHostObjectBasic> resolvedObjects = IBMiShipList.getObjectListForFilterString(filter, iServer);
		if (resolvedObjects != null)
			return resolvedObjects;
		else
			return new ArrayList<ISeriesHostObjectBasic>();
	}
	
	/**
	 * Builds the filter the same way as ResolveObjectsInLibrary, but first requires a valid
	 * library name and throws a BuildException naming it otherwise. Query failures are printed and
	 * whatever was collected, possibly nothing, is returned.
	 */
	public List<String> ResolveObjectNamesInLirary(String[] resourceFilter)
	{
		List<String> objectNames = new ArrayList<String>();
		String resourceNameFilter;
		if (resourceFilter[0] != null)
		{
			resourceNameFilter = resourceFilter[0];
			if (!resourceNameFilter.startsWith("\"")) //$NON-NLS-1$
				resourceNameFilter = resourceNameFilter.toUpperCase();
		}
		else
			resourceNameFilter = "*"; //$NON-NLS-1$

		String resourceTypeFilter;
		if (resourceFilter[1] != null)
		{
			resourceTypeFilter = resourceFilter[1].toUpperCase();
		}
		else
			resourceTypeFilter = "*"; //$NON-NLS-1$

		if (IBMiLibraryValidator.isValidLibraryName(libraryName))
		{
			String filter = new StringBuffer(libraryName).append("/").append(resourceNameFilter).append(" OBJTYPE(").append(resourceTypeFilter) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$//$NON-NLS-9$
			.append(":").append("*").append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			
			try
			{
				List<ISeriesHostObjectBasic> objects = IBMiShipList.getObjectListForFilterString(filter, iServer);
				
				if (objects != null)
				{
					for (ISeriesHostObjectBasic object : objects)
					{
						// Each entry is the object name and its type joined by a dot.
						objectNames.add(object.getName()+"."+object.getType()); //$NON-NLS-1$
					}
					return objectNames;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return objectNames;
		}
		else
		{
			throw new BuildException(NLS.bind(Messages.ResolveAsterisk_LIBRARY_NAME_NOT_VALID_IN_SHIPLIST_FILE, libraryName));
		}

	}
	
	public List<String> getObjectNamesInLibrary()
	{
		List<String> objectNames = new ArrayList<String>();
		if (IBMiLibraryValidator.isValidLibraryName(libraryName))
		{
			String filter = new StringBuffer(libraryName).append("/").append("*").append(" OBJTYPE(").append("*") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$//$NON-NLS-9$
			.append(":").append("*").append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			
			try
			{
				List<ISeriesHostObjectBasic> objects = IBMiShipList.getObjectListForFilterString(filter, iServer);
				
				if (objects != null)
				{
					for (ISeriesHostObjectBasic object : objects)
					{
						objectNames.add(object.getName()+"."+object.getType()); //$NON-NLS-1$
					}
					return objectNames;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return objectNames;
		}
		else
		{
			throw new BuildException(NLS.bind(Messages.ResolveAsterisk_LIBRARY_NAME_NOT_VALID_IN_SHIPLIST_FILE, libraryName));
		}

	}
}
