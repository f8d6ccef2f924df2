package com.ibm.teamp.ibmi.automation.toolkit.util;

import com.ibm.as400.access.AS400;

/*
 * Holds the library names, connection and object count for a save.
 */
public class IBMiSAVF {
	/**
	 * Also names the user space and the save file, and tempLib holds both.
	 */
	public String lib;
	public String tempLib;
	public AS400 conn;
	public int objectCount;
}
