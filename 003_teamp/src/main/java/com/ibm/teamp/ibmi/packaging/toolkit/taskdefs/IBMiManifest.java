/*
 * Collects the save files produced by a packaging run and writes two text files into an IFS folder
 * on IBM i. The manifest describes the connection, the task's key attributes, and each save file
 * with its objects. The list file holds one library/name.type line per saved object. The task adds
 * each save file with addSAVF, together with its creation command. setiServer must be called
 * before writeIt, because every IFS path and the header use that connection.
 */
package com.ibm.teamp.ibmi.packaging.toolkit.taskdefs;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileWriter;
import com.ibm.as400.access.SaveFile;
import com.ibm.as400.access.SaveFileEntry;

import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Vector;

public class IBMiManifest {
	
	// The package build task object
	private IBMiPackageTask task = null;
	
	// path separator
	private final String SLASH = "/";
	
	// iServer connection
	private AS400 iServer = null;

	// vector to store info about save file.
	private Vector<CompositeSAVF> savfVector = new Vector <CompositeSAVF>();

	public IBMiManifest(IBMiPackageTask t) {
		task = t;
	}
	
	/**
	 * Pairs a save file with the command text that produced it, so the manifest can show both.
	 */
	public class CompositeSAVF {
		private String creationCommand = "";
		private SaveFile savf = null;
		
		public CompositeSAVF(){
		}
		public CompositeSAVF(String command, SaveFile savfile) {
			this.creationCommand = command;
			this.savf = savfile;
		}

		
		public String getCreationCommand() {
			return this.creationCommand;
		}
		public SaveFile getSavf() {
			return this.savf;
		}

	}
	
	public void addSAVF(String command, SaveFile sf){
		savfVector.add(new CompositeSAVF(command, sf));
	}
	
	/**
	 * Returns false instead of throwing when any step fails, after printing the stack trace.
	 */
	public boolean writeIt(String fullDestinationFolder, String manifestFileName, String manifestListFileName) {
		boolean success = true;
		IFSFile mf = new IFSFile(iServer, fullDestinationFolder + SLASH + manifestFileName);
		IFSFile mfl = new IFSFile(iServer, fullDestinationFolder + SLASH + manifestListFileName);
		IFSFile mfFolder = new IFSFile(iServer, fullDestinationFolder);
		try {
			if (!mfFolder.exists()) {
				mfFolder.mkdirs();
			}
			// The manifest is rebuilt from scratch, so an old file with the same name is removed
			// first.
			if (mf.exists()) {
				mf.delete();
			}
			mf.createNewFile();
			// CCSID 1208 tags the file as UTF-8 before the writer is opened on it.
			mf.setCCSID(1208);
			PrintWriter writer = new PrintWriter(new BufferedWriter(new IFSFileWriter(mf)));
			mfl.createNewFile();
			mfl.setCCSID(1208);
			PrintWriter writerl = new PrintWriter(new BufferedWriter(new IFSFileWriter(mfl)));
			
			int rel = iServer.getVRM();
			writer.println("Connection-information: IBM i Toolbox");
			writer.println("  Server-name: " + iServer.getSystemName());
			// getVRM packs version, release and modification into one int, one byte each; for
			// 0x00070500 the shifts give 7, 5 and 0, printed as V7R5M0.
			writer.println("  Release: V"+(rel>>16)+"R"+((rel>>8)&0xff)+"M"+(rel&0xff));
			writer.println("  CCSID: " + iServer.getJobCCSIDEncoding());
			writer.println("  User ID: " + iServer.getUserId());
			
			writer.println("key-Ant-attributes-used-by-task: IBMiPackageTask");
			writer.println("  applicationName: " + task.getApplicationName());
			writer.println("  applicationDescription: " + task.getApplicationDescription());
			writer.println("  applicationVersion: " + task.getApplicationVersion());
			// isCompletePackage is an int flag; only the value 1 prints YES.
			writer.println("  isCompletePackage: " + (1 == task.getIsCompletePackage() ? "YES" : "NO"));
			writer.println("  shipListFile: " + task.getShipListFile());
			writer.println("  destinationFolder: " + task.getDestinationFolder());
			writer.println("  intermediateSaveFileLibrary: " + task.getIntermediateSaveFileLibrary());
			writer.println("  saveCommandOptions: " + task.getsavefileOptions());
			writer.print("  includeTimestamp: ");
			if (task.getTimestamp() != null) writer.print(task.getTimestamp().toString());
			writer.println();
			writer.print("  includeTags: ");
			String[] tags = task.getIncludeTags();
			if (tags !=  null) {
				for (String s: tags) {
					writer.print("[" + s +"]");
				}
			}
			writer.println();

			writer.println("Bundle-NumberOfOutputLibraries: " + savfVector.size());
			int count = 0;
			// df3 pads the save file index, so 2 becomes 002. df5 pads the object number within
			// that save file, so 1 becomes 00001.
			DecimalFormat df5 = new DecimalFormat ("00000");
			DecimalFormat df3 = new DecimalFormat ("000");
			for(CompositeSAVF sf: savfVector){
				SaveFile f = sf.getSavf();
				writer.println("SAVF-"+df3.format(count)+"-file: " + f.getPath());
				writer.println("  SAVF-"+df3.format(count)+"-command: " + sf.getCreationCommand());
				SaveFileEntry[] entries = f.listEntries();
				writer.println("  SAVF-"+df3.format(count)+"-objectCount: " + entries.length);
				// Object numbers restart at 1 for every save file, while count keeps rising across
				// save files.
				int objectNumber = 1;
				for (SaveFileEntry sfe : entries) {
					writer.println("    SAVF-"+df3.format(count)+"-object["+df5.format(objectNumber++)+"]: " + 
							sfe.getLibrary()+"/"+sfe.getName()+"."+sfe.getType());
					// The list file gets the same object names without numbering, one per line,
					// across all save files.
					writerl.println(sfe.getLibrary()+"/"+sfe.getName()+"."+sfe.getType());
				}
				count++;
			}
			
			writer.flush();
			writerl.flush();
			writer.close();
			writerl.close();
		} catch (Exception e){
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	public void setiServer(AS400 iServer) {
		this.iServer = iServer;
	}
	
}
