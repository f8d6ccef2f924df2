/*
 * Calls the QSRSAVO save API with the user space tempLib/lib.USRSPC, then reports how many entries
 * the matching save file holds. The constructor only stores its values. runAPI does the remote
 * work and turns a failed call into a build failure after logging the host messages.
 */
package com.ibm.teamp.ibmi.automation.toolkit.util;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;
import com.ibm.as400.access.SaveFile;
import com.ibm.iant.taskdefs.AbstractIBMiCommandTask;

import java.beans.PropertyVetoException;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.eclipse.osgi.util.NLS;

/**
 * Save object(s) using QSRSAVO.
 */
public class IBMiQSRSAV0 {
	
	private IBMiSAVF data;

	public IBMiQSRSAV0(AS400 conn, String lib, String tempLib, int objectCount) {
		data = new IBMiSAVF();
		data.lib = lib;
		data.tempLib = tempLib;
		data.conn = conn;
		data.objectCount = objectCount;
	}

	public int runAPI(boolean quietly, AbstractIBMiCommandTask task, AS400 connection, String intermediateSaveFileLibrary) throws AS400SecurityException, ErrorCompletingRequestException, IOException, InterruptedException, ObjectDoesNotExistException, PropertyVetoException {
		ProgramParameter[] parameterList;

		Boolean success = true;
		int count = 0;
		// With an object count below 1 no API call is made, and the method returns 0.
		if (data.objectCount>=1) {
			AS400Text usrspclibtemp = new AS400Text(10); // FIXME - EBCDIC hardcoded in as400 toolbox?
			AS400Text usrspcTemp = new AS400Text(10);

			// The first parameter is 20 bytes: the 10-byte user space name (the data library)
			// followed by the 10-byte library tempLib. This matches getCommand.
			byte[][] usrspclibtempBytes = { usrspclibtemp.toBytes(data.lib), usrspcTemp.toBytes(data.tempLib)};

			parameterList = new ProgramParameter[2];
			parameterList[0] = new ProgramParameter(convert2to1(usrspclibtempBytes ));
			parameterList[1] = new ProgramParameter(new byte[32], 0);

			ProgramCall pgm = new ProgramCall(data.conn);
			if (quietly==false) {
				task.log("SAVF>> " + getCommand());
			}
			success = pgm.run("/QSYS.LIB/QSRSAVO.PGM", parameterList);
			if (success == false) {
				AS400Message[] msgList = pgm.getMessageList();
				log (task, NLS.bind ( Messages.IBMiQSRSAV0_UNABLE_TO_SAVE_OBJECTS, data.tempLib+"/"+data.lib), Project.MSG_ERR);
				for ( int i=0; i < msgList.length; i++ ) {
					task.log("  <<" + msgList[i].getText(), Project.MSG_ERR);
				}
				throw new BuildException(NLS.bind ( Messages.IBMiQSRSAV0_UNABLE_TO_SAVE_OBJECTS, data.tempLib+"/"+data.lib));
			}

			// Count the entries in the save file named after the data library
			SaveFile sf = new SaveFile(connection, intermediateSaveFileLibrary, data.lib);
			// The save file is lib in intermediateSaveFileLibrary, reached through the connection
			// argument rather than the stored one. Its entry count is the result.
			int c = sf.listEntries().length;
			count += c;
			log (task, NLS.bind ( Messages.IBMiQSRSAV0_4, c, data.lib+".*SAVF"), Project.MSG_INFO);
		} else {
			if (!quietly) {
				log (task, NLS.bind(Messages.IBMiQSRSAV0_NOTHING_TO_SAVE, data.lib), Project.MSG_INFO);
			}
		}

		return count;
	}

	public String getCommand() {
		return "API QSRSAVO"+ ", userspace="+ data.tempLib+"/" + data.lib +".USRSPC";
	}
	
	/**
	 * Joins the arrays in order. Two 10-byte parts give 20 bytes, with the first part at offsets
	 * 0-9.
	 */
	private static byte[] convert2to1(byte[][] buffers) {
		int size = 0;
		for (byte[] part : buffers) {
			size += part.length;
		}
		byte[] combined= new byte[size];
		int pos = 0;
		for (byte[] part : buffers) {
			for (byte b : part) {
				combined[pos++] = b;
			}
		}
		return combined;
	}
	
	/**
	 * An interrupt during the first 1 ms pause skips the log line. Interrupts during either pause
	 * are ignored.
	 */
	private void log (Task t, String s, int type) {
		try {
			Thread.sleep(1);
			t.log(s, type);
			Thread.sleep(1);
		}
		catch (InterruptedException e){
	    }
	}


}
