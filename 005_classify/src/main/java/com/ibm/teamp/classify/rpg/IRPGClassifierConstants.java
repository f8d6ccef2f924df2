package com.ibm.teamp.classify.rpg;

/**
 * Constants for the various classification values that will appear in the resultant JSON
 *
 */
public interface IRPGClassifierConstants {
	// language codes
	String str_RPGLE = "RPGLE"; 
	/**
	 * RPG is the language code for RPG III (OPMRPGClassifier); RPGClassifier and
	 * RPGOldIleClassifier report RPGLE.
	 */
	String str_RPG = "RPG"; 

	/** RPGLE COPY: /COPY */
	int RPG_COPY_INCLUDE = 63;
	/** RPG external file */
	int RPG_EXTERNAL_FILE = 64;
	/** RPG external data structure */
	int RPG_EXTERNAL_DATA = 65;
	/** RPGLE SQL INCLUDE: EXEC SQL INCLUDE */
	int RPG_EXEC_SQL_INCLUDE = 66;
	/** RPG COPY: /COPY */
	int OPM_RPG_COPY = 67;
	/** RPG SQL INCLUDE: EXEC SQL INCLUDE */
	int OPM_RPG_EXEC_SQL = 68;


}
