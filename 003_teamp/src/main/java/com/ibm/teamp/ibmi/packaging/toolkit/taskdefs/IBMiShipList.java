/*
 * Reads a ship list text file from the IBM i IFS, sorts its object entries into include and
 * exclude groups keyed by library, and keeps what remains of the includes after exclusions are
 * removed, along with an optional base timestamp and a total object count. readShipFile must run
 * first; until then the getters return an empty table, null and zero. Each entry line is parsed by
 * set, turned into a library/name OBJTYPE filter, and expanded into matching host objects through
 * getObjectListForFilterString. Section header lines switch which table receives later entries.
 */
package com.ibm.teamp.ibmi.packaging.toolkit.taskdefs;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileReader;
import com.ibm.etools.iseries.comm.ISeriesListObjects;
import com.ibm.etools.iseries.comm.filters.ISeriesObjectFilterString;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostObjectBasic;
import com.ibm.iant.IBMiLibraryValidator;

import java.io.BufferedReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.eclipse.osgi.util.NLS;

@SuppressWarnings("restriction")
public class IBMiShipList {
	
	private String filePath = null;
	private AS400 iServer = null;
	private IBMiPackageTask task = null;
	private Date baseTime = null;
	/**
	 * Set by a "Timestamp:" line so that only the very next line is treated as the date.
	 */
	private boolean nextLineIsTimestamp = false;
	private int totalNumberOfObjects = 0;
	
	private Hashtable<String, Set<ISeriesHostObjectBasic>> include = new Hashtable<String, Set<ISeriesHostObjectBasic>>();
	private Hashtable<String, Set<ISeriesHostObjectBasic>> exclude = new Hashtable<String, Set<ISeriesHostObjectBasic>>();
	private Hashtable<String, Set<ISeriesHostObjectBasic>> shipFileSAVFObjects = new Hashtable<String, Set<ISeriesHostObjectBasic>>();
	
	/**
	 * Current target table; it starts at include, so entries before any header count as includes.
	 */
	private Hashtable<String, Set<ISeriesHostObjectBasic>> hTable = include;
	
	/**
	 * Constructor
	 * @param filePath - path of the Ship List file
	 */
	public IBMiShipList(String filePath, AS400 server, IBMiPackageTask t) {
		super();
		this.filePath = filePath;
		iServer = server;
		task = t;
	}

	/**
	 * Sets the elements from the ship list file into the lists for include/exclude
	 */
	@SuppressWarnings({ "deprecation", "unchecked" })
	public void readShipFile() {
		IFSFile slf = new IFSFile (iServer, filePath);
		// One object is reused for every line; set leaves it unchanged when a line has fewer than
		// three parts, so such a line is looked up with the previous entry's values.
		ISeriesHostObjectBasic o = new ISeriesHostObjectBasic();
		try {
			if (slf.exists()) {
				BufferedReader in = new BufferedReader (new IFSFileReader (slf));
				String line;
				while ((line = in.readLine()) != null){
					line = line.trim(); // remove leading/trailing spaces
					if (nextLineIsTimestamp) {
						nextLineIsTimestamp = false;
						DateFormat df = new SimpleDateFormat ("yyyyMMddHHmmss");
						try {
							// Only a 14-character value in yyyyMMddHHmmss form sets baseTime; any
							// other line after the header is consumed and discarded.
							if (line.length() == 14 && df.parse(line) != null) {
								baseTime = df.parse (line);
							}
						} catch (Exception e) {
							// ignore bad timestamp when creating base package
						}
						continue;
					}
					// Headers are matched case-insensitively, after trimming.
					if (line.compareToIgnoreCase("Include:") == 0) {
						hTable = include;
						continue;
					}
					if (line.compareToIgnoreCase("Exclude:") == 0) {
						hTable = exclude;
						continue;
					}
					if (line.compareToIgnoreCase("Timestamp:") == 0) {
						nextLineIsTimestamp = true;
						continue;
					}
					if (line.length() == 0) {
						continue;
					}
					set (o,line);
					
					// Sets are keyed by library so include and exclude sets for the same library
					// can be compared later.
					if (!hTable.containsKey(o.getLibrary())) {
						Set <ISeriesHostObjectBasic> s = new HashSet<ISeriesHostObjectBasic>(); 
						hTable.put(o.getLibrary(), s);
					}
						// get the matching objects and add them in
						String filter = new StringBuffer(o.getLibrary()).append("/").append(o.getName())
								  .append(" OBJTYPE(").append(o.getType()).append(":").append("*").append(")").toString();
						// The filter has the form LIB/NAME OBJTYPE(TYPE:*). A listing failure is
						// swallowed here, so the library keeps a set that may be empty.
						try {
							List<ISeriesHostObjectBasic> objects = getObjectListForFilterString(filter, iServer);
							for (ISeriesHostObjectBasic o1: objects) {
								hTable.get(o.getLibrary()).add(o1);
							}
						} catch (Exception e) {
							// entries whose objects cannot be listed are skipped
						}
				}
				
				Set<String> keys = include.keySet();
				
				// Hashtable.clone is shallow: the sets are shared with include, so the removeAll
				// below also shrinks the include sets.
				shipFileSAVFObjects = (Hashtable<String, Set<ISeriesHostObjectBasic>>) include.clone();
				for (String key: keys) {
					Set <ISeriesHostObjectBasic> si = shipFileSAVFObjects.get(key);
					Set <ISeriesHostObjectBasic> se = exclude.get(key); 
					task.log("("+this.getClass().getSimpleName()+") - Library: "+key , Project.MSG_VERBOSE);
					task.log("  Include("+include.get(key).size() +"): " + include.get(key), Project.MSG_VERBOSE);
					task.log("  Exclude("+(exclude.get(key) == null ? "--" : exclude.get(key).size())+"): " + exclude.get(key), Project.MSG_VERBOSE);
					// Subtraction happens only for libraries in both tables; libraries listed only
					// under Exclude are ignored.
					if (si != null && se != null && si.size() > 0 && se.size() > 0) {
						si.removeAll(se);
					}
					if (shipFileSAVFObjects.get(key) != null) {
						// The total counts objects left after exclusion, summed over all
						// libraries.
						totalNumberOfObjects += shipFileSAVFObjects.get(key).size();
					}
					task.log("  SAVFObj("+(shipFileSAVFObjects.get(key) == null ? "--" : shipFileSAVFObjects.get(key).size()) +"): " + shipFileSAVFObjects.get(key), Project.MSG_VERBOSE);
				}
				in.close();
			}
		} catch (BuildException e){
			throw e;
		} catch (Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * @param o
	 * The object that is going to be set with the values from the ship file.
	 * @param fn
	 * The line to be parsed
	 * @throws BuildException
	 * 
	 * This will set all the values of obj depending on fn. Only the library name is validated.
	 */
	private void set (ISeriesHostObjectBasic o, String fn) throws BuildException {
		// Splits on slash or dot, so "LIB/OBJ.*PGM.ATTR" gives LIB, OBJ, *PGM, ATTR; without a
		// fourth part the subtype becomes "*".
		String[]  sa = fn.split("[/.]");
		if (sa.length >= 3) {
			String s = sa[0];
			// Quoted names keep their case, while type and subtype are always upper-cased.
			if (!s.startsWith("\"")) s = s.toUpperCase(); // don't case if quoted
			
			if (!IBMiLibraryValidator.isValidLibraryName(s)) {
				throw new BuildException(NLS.bind(Messages.IBMiShipList_LIBRARY_NAME_NOT_VALID_IN_SHIPLIST, s));
			}		
			
			o.setLibrary(s);
			s = sa[1];
			if (!s.startsWith("\"")) s = s.toUpperCase(); // don't case if quoted
			o.setName(s);
			o.setType(sa[2].toUpperCase());
			if (sa.length > 3 && sa[3] != null) o.setSubType(sa[3].toUpperCase());
			else o.setSubType("*");
		}
	}
	
	/**
	 * @return Hashtable<String, Set<ISeriesHostObjectBasic>>
	 * 
	 * Gets (include-exclude) objects
	 */
	public Hashtable<String, Set<ISeriesHostObjectBasic>> getShipFileSAVFObjects(){
		return shipFileSAVFObjects;
	}
	
	public Date getBaseTime() {
		return this.baseTime;
	}
	
	public int getTotalNumberOfObjects () {
		return totalNumberOfObjects;
	}
	
	@SuppressWarnings({ "rawtypes"})
	public static List getObjectListForFilterString(String filter, AS400 system) {
		ISeriesObjectFilterString filterString = new ISeriesObjectFilterString(filter);
		ISeriesListObjects listObjects = new ISeriesListObjects();
        listObjects.setSystem(system);
        List list = null;
        try {
            list = listObjects.getList(filterString);
        }
        catch (Exception e)
        {
            throw new BuildException(e);
        }
        return list;
	}
}
