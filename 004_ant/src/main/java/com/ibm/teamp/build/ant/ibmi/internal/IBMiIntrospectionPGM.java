package com.ibm.teamp.build.ant.ibmi.internal;

import com.ibm.as400.access.AS400;
import com.ibm.team.enterprise.ibmi.build.client.IBMiIntrospectPGM;

import org.apache.tools.ant.Task;

public class IBMiIntrospectionPGM extends IBMiIntrospectPGM{

	/**
	 * Constructor
	 * @param conn connection object
	 * @param library library of the pgm to introspect
	 * @param pgmName name of program to introspect
	 * @param tempLib temporary library
	 */
	public IBMiIntrospectionPGM(AS400 conn, String library, String pgmName, String tempLib) {
		super(conn, library, pgmName, tempLib);
	}

	@Override
	protected void log(Object logObj, String msg, int logLevel) {
		// Messages reach the build log only when logObj is an Ant Task, prefixed with
		// "[IBMiIntrospectionPGM] "; any other log object drops them.
		if (logObj instanceof Task)
			((Task)logObj).log("["+this.getClass().getSimpleName()+"] "+msg, logLevel);

	}
}
