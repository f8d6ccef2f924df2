package com.ibm.teamp.ibmi.automation.toolkit.util;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Bin4;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.UserSpace;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostObjectBasic;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/*
 * Create a user space holding the records for a QSRSAVO save command.
 */
public class IBMiUSRSPC {
	/**
	 * Holds the next write position in the user space. append advances it by each array's length,
	 * so the order of append calls is the record layout.
	 */
	private int usrspcOffset = 0;
	
	//-------------------------------------------------------------------------------------------
	/*
	 * An object to save.
	 * 
	 * object (char*10)
	 * type  (char*10)
	 */
	private class SaveObject {
		byte[] name;
		byte[] type;
		public static final int size = 20;
		
		public SaveObject(AS400 conn, String name, String type) {
			// These are fixed 10-byte text fields, so one entry is exactly size bytes.
			this.name = (new AS400Text(10)).toBytes(name);
			this.type = (new AS400Text(10)).toBytes(type);
		}
		
		public byte[] getName() {
			return name;
		}
		
		public byte[] getType() {
			return type;
		}
	}

	/*
	 * An object to omit from the save.
	 * 
	 * object  (char*10)
	 * lib     (char*10)
	 * type    (char*10)
	 */
	private class SaveOmitObject {
		byte[] lib;
		byte[] name;
		byte[] type;
		public static final int size = 30;
		
		public SaveOmitObject(AS400 conn, String lib, String name, String type) {
			this.lib = (new AS400Text(10)).toBytes(lib);
			this.name = (new AS400Text(10)).toBytes(name);
			this.type = (new AS400Text(10)).toBytes(type);
		}

		public byte[] getName() {
			return name;
		}
		
		public byte[] getType() {
			return type;
		}
		
		public byte[] getLib() {
			return lib;
		}
	}

	private class SAVFOptions {
		/**
		 * When this is empty, no target release record is written.
		 */
		private String TGTRLS = ""; //000E
		public SAVFOptions(String options) {
			if (options!=null) {
				// "TGTRLS(X)" splits at the parentheses into two parts and sets the value.
				// "TGTRLS()" and other options are ignored, and the last TGTRLS given wins.
				String[] opts = options.split("[ ]"); // Split string at each space
				for (String opt:opts) {
					String[] s = opt.split("[()]"); // Split at the parentheses
					if (s.length==2 && s[0].trim().toUpperCase().compareToIgnoreCase("TGTRLS")==0) {
						TGTRLS = s[1].trim().toUpperCase();
					}
				}
			}
		}
		public String getTGTRLS() {
			return TGTRLS;
		}
		/**
		 * Gives the number of option records written: 1 when TGTRLS is set, otherwise 0.
		 */
		public int getLength() {
			int l=0;
			l+=(TGTRLS.length()>0)?1:0;
			return l;
		}
	}
	
	public void createUSRSPC(String lib, String tempLib, Set<ISeriesHostObjectBasic> objs, Vector<String> omitObjs, AS400 connection, String savefileOptions) throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, ObjectDoesNotExistException {
		// QSYS file system base, no private authorities
		createUSRSPC(lib, "/QSYS.LIB/", tempLib, objs, omitObjs, connection, savefileOptions, false);
	}
	
	public void createUSRSPC(String lib, String qsysBase, String tempLib, Set<ISeriesHostObjectBasic> objs, Vector<String> omitObjs, AS400 connection, String savefileOptions, boolean pvtautOption) throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, ObjectDoesNotExistException {
		// Without this reset, a second call on the same instance would write past the previous
		// request.
		usrspcOffset = 0; // Reset for each new user space
		Set<SaveObject> objects = new HashSet<SaveObject>();
		Set<SaveOmitObject> objects2Omit = new HashSet<SaveOmitObject>();

		AS400Bin4 ib = new AS400Bin4(); // 4 byte binary integer
		UserSpace US = new UserSpace(connection, qsysBase+tempLib+".LIB/"+lib+".USRSPC");
		// Replaces any existing user space of the same name.
		US.create(256, true, "", (byte)0x00, "Created by IBM i packaging Ant task", "*USE");
			

		/*
		 *  Take the objects to save and create the save requests.
		 *  Use a hash set to ensure uniqueness of objects.
		 */
		for (ISeriesHostObjectBasic o : objs){ 
			objects.add(new SaveObject(connection, o.getName(), o.getType()));
		}
			
		for (String s : omitObjs){
			String[] sa = s.trim().split("[ ]"); // Split string at each space
			// "NAME" alone omits all types, while "NAME TYPE" omits one type. The omitted object's
			// library is always lib, and two spaces in a row leave an empty type.
			objects2Omit.add(new SaveOmitObject(connection, lib, sa[0], (sa.length==1)?"*ALL":sa[1])); // Take the name and, if given, the type
		}

		SAVFOptions savfOptions = new SAVFOptions(savefileOptions);
		// Must equal the number of records written below: 5 fixed ones (save data, library,
		// device, save file, objects) plus one each for TGTRLS, PVTAUT and omits.
		append(US, ib.toBytes(numVariableRecords(5,savfOptions,objects2Omit,pvtautOption))); // 4 byte bin (total number of records) 5 fixed records
		append(US, ib.toBytes(0x000D)); // The save command
		append(US, ib.toBytes(0x000C)); // Data
		append(US, ib.toBytes(1)); // Number of records
		append(US, (new AS400Text(1)).toBytes("1")); // save data
		if (savfOptions.getTGTRLS().length()>0) {
			// Save file option record
			append(US, ib.toBytes(0x0016)); // The save file options
			append(US, ib.toBytes(0x000B)); // Save file options subtree
			append(US, ib.toBytes(0x000E)); // Target release
			append(US, (new AS400Text(10)).toBytes(savfOptions.getTGTRLS()));
		}
		if (pvtautOption) {
			// Private authorities option
			append(US, ib.toBytes(0x000D)); // The save command
			append(US, ib.toBytes(0x002F)); // The PVTAUT option - 002F
			append(US, ib.toBytes(1)); // Number of records
			append(US, (new AS400Text(1)).toBytes("1"));
		}
		// Library
		append(US, ib.toBytes(0x001A)); append(US, ib.toBytes(0x0002)); append(US, ib.toBytes(0x000E)); append(US, ib.toBytes(1)); 
		append(US, (new AS400Text(10)).toBytes(lib));
		// Device
		append(US, ib.toBytes(0x001A)); append(US, ib.toBytes(0x0003)); append(US, ib.toBytes(0x000E)); append(US, ib.toBytes(1));
		append(US, (new AS400Text(10)).toBytes("*SAVF"));
		// Save file
		append(US, ib.toBytes(0x0020)); append(US, ib.toBytes(0x0004)); append(US, ib.toBytes(0x0014));
		append(US, (new AS400Text(10)).toBytes(lib)); // Save file name
		append(US, (new AS400Text(10)).toBytes(tempLib)); // Save file library
		// Objects (variable length record)
		append(US, ib.toBytes(16+(objects.size()*SaveObject.size)));
		append(US, ib.toBytes(1));
		// The data length is 4 for the count plus 20 bytes per object, and the record length above
		// adds 12 header bytes. For example, 3 objects give 64 and 76.
		append(US, ib.toBytes(4+(objects.size()*SaveObject.size)));
		append(US, ib.toBytes(objects.size())); // Number of records

		// Individual objects
		for (SaveObject so:objects) {
			append(US, so.getName());
			append(US, so.getType());
		}
		if (objects2Omit.size()>0) {
			// Omitted objects (variable length record)
			append(US, ib.toBytes(16+(objects2Omit.size()*SaveOmitObject.size)));
			append(US, ib.toBytes(SaveOmitObject.size));
			// Uses the same layout at 30 bytes per entry, so 2 omits give 64 and 76.
			append(US, ib.toBytes(4+(objects2Omit.size()*SaveOmitObject.size)));
			append(US, ib.toBytes(objects2Omit.size())); // Number of records
			
			// Each entry is written as name, library, type.
			for (SaveOmitObject so:objects2Omit) {
				append(US, so.getName());
				append(US, so.getLib());
				append(US, so.getType());
			}
		}
		
		US.close();

	}
	
	/**
	 * Prints the whole user space as hex, 16 bytes per row, each row prefixed by a six-digit hex
	 * offset.
	 */
	private void dumpUserSpc(UserSpace US) throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, ObjectDoesNotExistException {
		byte[] bytes = new byte[US.getLength()];
		int count = US.read(bytes, 0);

		 for (int i=0; i< count; i++) {
			 if (i%16 == 0) System.out.format("\n%06X: ", i);
			 System.out.format("[%02X] ", bytes[i]&0xff);
		 }
		 System.out.println("");
	}
	
	private void append(UserSpace us, byte[] ba) throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, ObjectDoesNotExistException {
		us.write(ba, usrspcOffset);
		usrspcOffset+=ba.length;
	}

	private int numVariableRecords (int minimal, SAVFOptions savfOptions, Set<SaveOmitObject> objects2Omit, boolean pvtAut) {
		// For example, with TGTRLS set, omits present and no PVTAUT, the result is 5+1+1+0 = 7.
		return minimal + savfOptions.getLength() + ((objects2Omit.size()>0)?1:0) + (pvtAut?1:0); // fixed records plus optional ones
	}

	protected void log(String msg) {
		System.out.println(msg);
	}
}
