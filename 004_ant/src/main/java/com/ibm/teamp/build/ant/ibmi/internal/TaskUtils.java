package com.ibm.teamp.build.ant.ibmi.internal;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Bin4;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ObjectDescription;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;
import com.ibm.etools.iseries.comm.ISeriesListLibraries;
import com.ibm.etools.iseries.comm.filters.ISeriesAbstractFilterString;
import com.ibm.etools.iseries.comm.interfaces.IISeriesHostObjectBasic;
import com.ibm.etools.iseries.comm.interfaces.IISeriesHostObjectBrief;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostListObjectBriefFactory;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostObjectBasic;
import com.ibm.etools.iseries.util.ISeriesCodepageConverter;
import com.ibm.etools.iseries.util.SequentialFileReader;
import com.ibm.iant.IBMIBuildEvent;
import com.ibm.iant.IIBMICommandListener;
import com.ibm.iant.types.Members;
import com.ibm.iant.types.Objects;
import com.ibm.iant.types.build.IBMIInput;
import com.ibm.team.enterprise.build.ant.IBuildableResource;
import com.ibm.team.enterprise.build.common.buildreport.BuildFileXMLModel;
import com.ibm.teamp.build.ant.ibmi.tasks.AbstractDependencyTask;
import com.ibm.teamp.build.ant.ibmi.tasks.LanguageDefinitionTask;
import com.ibm.teamp.build.ant.ibmi.tasks.TranslationTask;
import com.ibm.teamp.build.ant.ibmi.utils.FileSystemUtil;
import com.ibm.teamp.build.ant.internal.messages.Messages;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.eclipse.osgi.util.NLS;

/**
 * Utility methods
 *
 */
public class TaskUtils {

	/**
	 * These statics are shared by every task in the JVM and keep their value until a setter
	 * replaces them.
	 */
	protected static Set<BuildFileXMLModel> dependencies=null;
	protected static IBuildableResource resource=null;
	protected static boolean trustOutputs;
	protected static boolean mockBuild;
	protected static IBMiIntrospectionPGM introspectedPGM=null;
	protected static IBMiIntrospectionSRVPGM introspectedSRVPGM=null;
	private final static String ATTRIBUTE_SUFIX = "_ATTRIBUTE"; //$NON-NLS-1$
	private final static String LINE_CONTINUATION_STRING = "+"; //$NON-NLS-1$
	private final static String COMMENT_START_STRING1 = "//"; //$NON-NLS-1$
	private final static String COMMENT_START_STRING2 = "/*"; //$NON-NLS-1$
	private final static String OPEN_ARGUMENT = "("; //$NON-NLS-1$
	private final static String CLOSE_ARGUMENT = ")"; //$NON-NLS-1$
	private final static String FIRST_GENERATED_LINE = "PGM"; //$NON-NLS-1$
	private static final List<String> CMDLIST = Arrays.asList(new String[]{"CRTPGM", "CRTSRVPGM", "UPDPGM", "UPDSRVPGM"}); //$NON-NLS-1$

	  public static final String AS400TYPE_INSTANCE_ID_PROPERTY_NAME = "default.system.id";


	/**
	 * Sets the list of derived dependencies
	 *
	 * @param afterSetDependencies
	 *            list of derived dependencies
	 */
	public static void setDependencies(Set<BuildFileXMLModel> afterSetDependencies) {
		dependencies = afterSetDependencies;

	}

	/**
	 * Configure Task
	 *
	 * @param task
	 *            language definition task
	 */
	public static void configureTask(LanguageDefinitionTask task) {
		if (dependencies != null && dependencies.size() > 0) {
			LanguageDefinitionTask langDef = (LanguageDefinitionTask) task;
			for (BuildFileXMLModel i : dependencies) {
				// "SELF" entries are the resource itself and add no input. A null or empty
				// dependency set adds nothing.
				if (!"SELF".equals(i.getInputType())) { //$NON-NLS-1$
					IBMIInput ii = langDef.createInputs().createInput();
					ii.setType("*DEPENDENCY"); //$NON-NLS-1$
					ii.setId("CALCULATED DEPENDENCY in CompileIBMiTask"); //$NON-NLS-1$
					FileSystemUtil util = (FileSystemUtil)FileSystemUtil.getInstance();
					// Inputs whose type contains "External" become object includes of any type;
					// all others become source member includes.
					if (i.getInputType() != null && i.getInputType().contains("External")) { //$NON-NLS-1$
						Objects m = ii.createInclude().createObjects();
						m.setLibrary("*LIBL"); //$NON-NLS-1$
						m.setName(util.substituteYenSignIfNeeded(i.getBuildFile()));
						m.setType("*"); //$NON-NLS-1$
						m.setAttribute(""); //$NON-NLS-1$
						task.log("dependency object:"+m.getLibrary()+"/"+m.getName()+" OBJTYPE("+m.getType()+":"+m.getAttribute()+")",  Project.MSG_DEBUG); //$NON-NLS-1$
					} else {
						Members m = ii.createInclude().createMembers();
						m.setLibrary("*LIBL"); //$NON-NLS-1$
						m.setName(util.substituteYenSignIfNeeded(i.getBuildFile()));

						// The source file is the second token of the build path split on ":", "/"
						// and whitespace. For example, "MYLIB/QRPGLESRC" gives "QRPGLESRC". A path
						// with fewer than two tokens gives an empty file name.
						String[] ps = i.getBuildPath().split("[:/\\s]+");
						m.setFile(util.substituteYenSignIfNeeded((ps.length>1)? ps[1] : ""));
						m.setType("*FILE"); //$NON-NLS-1$
						task.log("dependency member:"+m.getLibrary()+"/"+m.getFile()+"("+m.getName()+")"+" MBRTYPE("+m.getType()+")", Project.MSG_DEBUG); //$NON-NLS-1$
					}
				}
			}
		}
	}


	/**
	 * Run a command interface command
	 *
	 * @param cmd
	 *        command to run
	 * @param system
	 *        AS400 object
	 * @param invokingTask
	 *        the invoking task
	 * @exception BuildException
	 *            Build exception if anything goes wrong.
	 */
	public static void runCommand(String cmd, AS400 system, Task invokingTask) throws BuildException
	{
		runCommand(cmd, system, invokingTask, false);
	}

	/**
	 * Run a command interface command
	 *
	 * @param cmd
	 *        command to run
	 * @param system
	 *        AS400 object
	 * @param invokingTask
	 *        the invoking task
	 * @param failOnError
	 *        fail the build if the command fails
	 * @exception BuildException
	 *            Build exception if anything goes wrong.
	 */
	public static void runCommand(String cmd, AS400 system, Task invokingTask, boolean failOnError) throws BuildException
	{
		boolean previewBuild = false;

		String value = invokingTask.getProject().getProperty("team.enterprise.build.dependency.previewBuild");
		if (value != null) {
			previewBuild = Boolean.parseBoolean(value);
		}
		// In a preview build no command runs and no listener is notified.
		if (previewBuild) {
			// Preview builds should not run any steps
			return;
		}

		Vector vector = invokingTask.getProject().getBuildListeners();
		Iterator iter = vector.iterator();
		// Only build listeners that implement IIBMICommandListener are told about commands.
		Vector<IIBMICommandListener> commandListeners = new Vector<IIBMICommandListener>();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj instanceof IIBMICommandListener)
				commandListeners.add((IIBMICommandListener)obj);
		}

		Iterator<IIBMICommandListener> commandListenersIterator = commandListeners.iterator();
		while (true) {
			if (commandListenersIterator == null)
				break;
			if (!commandListenersIterator.hasNext())
				break;
			IIBMICommandListener commandListener = commandListenersIterator.next();
			commandListener.beforeCommandRun(newEvent(invokingTask.getProject(), cmd, system));
		}

		CommandCall cmdCall = new CommandCall();
		try {
			cmdCall.setCommand(cmd);
			cmdCall.setSystem(system);
			cmdCall.setMessageOption(2);
			boolean result = cmdCall.run(cmd);
			((AbstractDependencyTask)invokingTask).logTS(NLS.bind(result ? Messages.UTIL_COMMAND_RUN_SUCCESS : Messages.UTIL_COMMAND_RUN_FAIL, cmd), Project.MSG_INFO);
			AS400Message highestSevMessage = null;
			AS400Message[] messagelist = cmdCall.getMessageList();
			for (int i = 0; i < messagelist.length; i++)
			{
				AS400Message as400Message = messagelist[i];
				displayAS400Message(as400Message, system, true, invokingTask);

				// Strict ">" keeps the first message when several share the highest severity.
				if ( (highestSevMessage == null) || (as400Message.getSeverity() > highestSevMessage.getSeverity()) )
					highestSevMessage = messagelist[i];
			}

			// set the build property with the return code ; which is the highest severity.
			if (highestSevMessage != null)
				setReturnCodeVariable(invokingTask,Integer.toString(highestSevMessage.getSeverity()));

			// This throw comes before afterCommandRun, so listeners see no after-event for a
			// failed command when failOnError is set.
			if (!result && failOnError)
				throw new BuildException("Failed to run command: " + cmd);

			commandListenersIterator = commandListeners.iterator();
			while (true) {
				if (commandListenersIterator == null)
					break;
				if (!commandListenersIterator.hasNext())
					break;
				IIBMICommandListener commandListener = commandListenersIterator.next();
				commandListener.afterCommandRun(newEvent(invokingTask.getProject(), cmd, system));
			}
			// The severity threshold is checked only when the command reported failure and sent at
			// least one message.
			if (!result && highestSevMessage != null)
				checkIBMiCmdFailOnError(invokingTask.getProject(),highestSevMessage);
		}
		catch(BuildException e) {
			// BuildExceptions, including those from message loading and the threshold check, pass
			// on unchanged. Other exceptions are wrapped below.
			invokingTask.log("[iTaskUtils] exception: " + e.toString(), Project.MSG_ERR);
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			String stackTrace = sw.toString();
			invokingTask.log("[iTaskUtils] exception: " + e.toString(), Project.MSG_ERR);
			invokingTask.log(stackTrace, Project.MSG_ERR);
			throw new BuildException(e);
		}
	}

	public static void checkIBMiCmdFailOnError(Project invokingTask,AS400Message highestSevMessage) throws BuildException {
		boolean failOnError = false;
		// With the level property unset, severity 40 fails the build and 30 does not.
		int failOnErrorThreshold = 40;
		String propertyString = invokingTask.getProperty("com.ibm.team.enterprise.ibmi.build.ant.icmd.failOnError");
		// Without the failOnError property, no severity ever fails the build.
		if (propertyString == null)
			return;
		else
			failOnError = Boolean.valueOf(propertyString);
		propertyString = invokingTask.getProperty("com.ibm.team.enterprise.ibmi.build.ant.icmd.failOnError.level");
		if (propertyString != null)
			failOnErrorThreshold = Integer.valueOf(propertyString);
		if (failOnError && highestSevMessage.getSeverity() >= failOnErrorThreshold)
			throw new BuildException("[IBMiCommand.SeverityThresholdHit]: " + highestSevMessage.toString());
	}

	/*
	 * Runs a command that is allowed to fail without messages and build failure.
	 */
	public static void runCommandWithNoFailure(String cmd, AS400 system, Task invokingTask) {
		// This path skips the preview check, the listeners, message logging and the return-code
		// property; exceptions are only logged.
		CommandCall cmdCall = new CommandCall();
		try {
			cmdCall.setCommand(cmd);
			cmdCall.setSystem(system);
			cmdCall.setMessageOption(2);
			cmdCall.run(cmd);
		} catch (Exception e) {
			invokingTask.log("[iTaskUtils] exception: " + e.toString(), Project.MSG_ERR);
		}
	}

	/**
	 * Display message
	 *
	 * @param as400Message
	 *            AS400Message
	 * @param as400
	 *            system object
	 * @param withHelp
	 *            display help or not.
	 * @param invokingTask
	 *            Task information
	 */
	public static void displayAS400Message(AS400Message as400Message, AS400 as400, boolean withHelp, Task invokingTask)
	{
		try {
			// A message that cannot be loaded stops the build.
			as400Message.load();
		} catch (Exception e) {
			invokingTask.log("[iTaskUtils] Exception while loading AS400Message. " + e.toString(), Project.MSG_ERR);
			throw new BuildException("Error while oading AS400Message. ", e);
		}
		String msgId = as400Message.getID();
		String msgText = as400Message.getText();
		byte[] subData = as400Message.getSubstitutionData();
		int severity = as400Message.getSeverity();
		String help = ""; //$NON-NLS-1$

		// With no text and no ID, the message text is taken from the substitution data, decoded
		// with the system CCSID.
		if (msgText.length() == 0 && msgId.trim().length() == 0 && subData != null && subData.length > 0) {
			//the actual message text is somewhere in the substitution data
			ISeriesCodepageConverter converter = new ISeriesCodepageConverter(as400);
			try {
				msgText = converter.convHostBytesToClientString(as400.getCcsid(), subData);
			} catch (UnsupportedEncodingException e) {
				invokingTask.log("[iTaskUtils] exception: " + e.toString(), Project.MSG_WARN);
			}
			// The ID is cleared, so the log line starts with ": ". If decoding failed, the message
			// is reported as empty.
			msgId = ""; //$NON-NLS-1$
		}

		if (msgText.length() == 0 && msgId.trim().length() == 0) {
			invokingTask.log("[iTaskUtils] getSystemMessage: Message returned is empty", Project.MSG_ERR);
		} else {
			if (withHelp) {
				help = as400Message.getHelp();

				//substitute a space for the NUL character in the CPFAC11 help text
				if (msgId != null && msgId.equalsIgnoreCase("CPFAC11")) { //$NON-NLS-1$
					// Only the first NUL character is replaced.
					int indexOfProblemChar = help.indexOf(0);
					if (indexOfProblemChar > -1){
						help = help.substring(0, indexOfProblemChar)+ ' '+ help.substring(indexOfProblemChar+1);
					}
				}

			}

			String messageOutput = (msgId + ": " + msgText); //$NON-NLS-1$

			//CPD4090 is not logged
			if (!msgId.equals("CPD4090")) { //$NON-NLS-1$
				// Severity above 30 logs as an error, so 40 is an error and 30 is verbose.
				invokingTask.log(NLS.bind(Messages.UTIL_COMMAND_MESSAGE, messageOutput), severity > 30 ? Project.MSG_ERR
				: Project.MSG_VERBOSE);
				//Log help even if it contains one space or one space and X'00'
				if (withHelp && help.trim().length() != 0) {
					invokingTask.log(NLS.bind(Messages.UTIL_COMMAND_MESSAGE, help), severity > 30 ? Project.MSG_ERR : Project.MSG_VERBOSE);
				}
			}
		}
	}

	public static String getLibraryList(AS400 system)
	{
		ISeriesAbstractFilterString filter = ISeriesAbstractFilterString.createFilterStringObject("*LIBL");
		ISeriesListLibraries api = new ISeriesListLibraries(system);
		List results = new ArrayList();
		String LibraryList = "";

		try
		{
			api.setInfoLevel(1);
			results = api.getList(filter, new ISeriesHostListObjectBriefFactory());

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each library name is followed by one space, e.g. "QSYS QGPL ". If the list call fails,
		// the result is "".
		for (int i=0; i<results.size(); i++) {
			LibraryList =LibraryList.concat(((IISeriesHostObjectBrief)results.get(i)).getName() + " ");
		}
		return LibraryList;
	}

	public static String getUserLibraryList(AS400 system){

		ISeriesAbstractFilterString filter = ISeriesAbstractFilterString.createFilterStringObject("*USRLIBL");
		ISeriesListLibraries api = new ISeriesListLibraries(system);
		List results = new ArrayList();
		String LibraryList = "";

		try
		{
			api.setInfoLevel(1);
			results = api.getList(filter, new ISeriesHostListObjectBriefFactory());

		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i=0; i<results.size(); i++) {
			LibraryList =LibraryList.concat(((IISeriesHostObjectBrief)results.get(i)).getName() + " ");
		}
		return LibraryList;

	}



	public static String getCurLib(AS400 system)
	{
		ISeriesAbstractFilterString filter = ISeriesAbstractFilterString.createFilterStringObject("*CURLIB");
		ISeriesListLibraries api = new ISeriesListLibraries(system);

		String preBuildCurLib = "";
		try
		{
			api.setInfoLevel(1);
			List results = api.getList(filter, new ISeriesHostListObjectBriefFactory());
			// A current library is returned only when exactly one entry comes back; otherwise the
			// result is "".
			if (results.size()==1)
				preBuildCurLib = ((IISeriesHostObjectBrief)results.get(0)).getName();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return preBuildCurLib;
	}

	/**
	 * Convert member to object(later used by tagging)
	 *
	 * @param lib
	 *            library
	 * @param object
	 *            object
	 * @param type
	 *            type
	 * @return ISeriesHostObjectBasic
	 */
	public static ISeriesHostObjectBasic convert2IHOB(String lib, String object, String type) {
		ISeriesHostObjectBasic o = new ISeriesHostObjectBasic();
		o.setLibrary(lib);
		// File and name are both set to the object name.
		o.setFile(object);
		o.setName(object);
		o.setType(type);
		return o;
	}

	/**
	 * Tag one object
	 *
	 * @param o
	 *            object
	 * @param buildID
	 *            String
	 * @param t
	 *            Task
	 * @param conn
	 *            as400 object
	 * @return true is successful
	 */
	public static boolean tagOne(IISeriesHostObjectBasic o, String buildID, Task t, AS400 conn) {
		Boolean success = true;
		byte[][] data2 = new byte[7][];

		// Object information to change: record count followed by key, length and data of each record
		AS400Bin4 ib = new AS400Bin4();
		// Two records follow the count: key 9 with length 10 carrying the build ID, then key 8
		// with length 1 carrying "1". Six 4-byte integers plus 10 and 1 text bytes give a 35-byte
		// block.
		data2[0] = ib.toBytes(2);
		data2[1] = ib.toBytes(9);
		data2[2] = ib.toBytes(10);
		data2[3] = new AS400Text(10).toBytes(buildID);
		data2[4] = ib.toBytes(8);
		data2[5] = ib.toBytes(1);
		data2[6] = new AS400Text(1).toBytes("1");

		ProgramParameter[] parameterList = new ProgramParameter[5];

		parameterList[0] = new ProgramParameter(new AS400Text(10).toBytes(""));

		parameterList[3] = new ProgramParameter(convert2to1(data2));
		parameterList[4] = new ProgramParameter(new byte[32], 0);


		// The description lookup drops the type's first character ("*PGM" becomes "PGM"), while
		// the program call below receives the full type.
		try {
			((AbstractDependencyTask) t).logTS(NLS.bind(Messages.TX_TAG_INFO,
					new Object[] { buildID, o.toString(), new ObjectDescription(conn, o.getLibrary(), o.getName(), o.getType().substring(1))
					.getValueAsString(204) }), Project.MSG_INFO);

			// Name then library, each left-justified to 10 characters, e.g. "MYPGM" and "MYLIB"
			// give "MYPGM     MYLIB     ".
			parameterList[1] = new ProgramParameter(new AS400Text(20).toBytes(String.format("%-10s%-10s", o.getName(), o.getLibrary()))); // Object and Library Name
			parameterList[2] = new ProgramParameter(new AS400Text(10).toBytes(o.getType())); // Object Type


			ProgramCall pgm = new ProgramCall(conn);
			success = pgm.run("/QSYS.LIB/QLICOBJD.PGM", parameterList);

			if (!success) {
				AS400Message[] msgList = pgm.getMessageList();
				t.log("Unable to tag object: " + o.toString() , Project.MSG_ERR);
				t.log("  Possible causes if tagging lock is on: Object was only modified (not created) by build, or library included multiple times.", Project.MSG_ERR);
				for (int i = 0; i < msgList.length; i++) {
					t.log("  <<" + msgList[i].getText(), Project.MSG_ERR);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	private static byte[] convert2to1(byte[][] data2) {
		int size = 0;
		for (byte[] block : data2)
			size += block.length;
		byte[] data1 = new byte[size];
		int pos = 0;

		// Blocks are copied in array order, so the record layout built in tagOne is kept byte for
		// byte.
		for (byte[] block : data2)
			for (byte eb : block)
				data1[pos++] = eb;
		return data1;
	}

	/**
	 * Parses the link file
	 *
	 * @param conn
	 * @param ccsid
	 * @param lib
	 * @param srcpf
	 * @param member
	 * @return Map containing parsed link lines
	 * @throws AS400Exception
	 * @throws AS400SecurityException
	 * @throws InterruptedException
	 * @throws IOException
	 * @throws PropertyVetoException
	 */
	public static Map<String, String> parseLinkFile(AS400 conn, int ccsid, String lib, String srcpf, String member)
			throws AS400Exception, AS400SecurityException, InterruptedException, IOException, PropertyVetoException {
		Map<String, String> args = new HashMap<String, String>(10);

		SequentialFileReader sr = new SequentialFileReader(conn, ccsid, lib, srcpf, member);
		sr.setRemoveSequenceNumber();

		String l = getAttributes(sr);
		// A file whose first statement starts with "PGM" is treated as generated, and only its
		// CRTPGM, CRTSRVPGM, UPDPGM and UPDSRVPGM statements are parsed.
		boolean isGenerated = l != null && l.startsWith(FIRST_GENERATED_LINE);

		while (l != null) {
			if (l.length() > 0) {
				if ( ! isGenerated || CMDLIST.contains(l.split("[\\s]+")[0])) //$NON-NLS-1$
				{
					// Each ")" ends one keyword, e.g. "CRTPGM PGM(L/A) MODULE(B C)" gives "CRTPGM
					// PGM(L/A" and "MODULE(B C".
					String vars[] = l.trim().split("[)]"); //$NON-NLS-1$
					for (String s : vars) {
						s = s.trim();
						if (s.contains(OPEN_ARGUMENT) && s.indexOf(OPEN_ARGUMENT) >= 1) {
							String[] sa = s.substring(0, s.indexOf(OPEN_ARGUMENT)).split("[\\s]+"); //$NON-NLS-1$
							// The keyword is the last word before "(", and the closing ")" removed
							// by the split is added back, giving "PGM(L/A)".
							s = sa[sa.length - 1] + s.substring(s.indexOf(OPEN_ARGUMENT)) + CLOSE_ARGUMENT;
							// Keys are the uppercased keyword plus "_ATTRIBUTE", e.g.
							// "PGM_ATTRIBUTE". A keyword seen again later replaces the earlier
							// value.
							args.put(s.substring(0, s.indexOf(OPEN_ARGUMENT)).toUpperCase().trim() + ATTRIBUTE_SUFIX, s);
						}
					}
				}
			}
			l = getAttributes(sr);
		}
		return args;
	}

	/**
	 * Fetches attribute strings from the file
	 *
	 * @param sr
	 * @return null or empty string or attributes string
	 * @throws IOException
	 */
	private static String getAttributes(SequentialFileReader sr) throws IOException {
		String attribute = ""; //$NON-NLS-1$
		String l = ""; //$NON-NLS-1$
		boolean eol = false;

		l = sr.readNextLine();

		while (l != null && !eol) {
			l = l.trim();
			if (!l.startsWith(COMMENT_START_STRING1) && !l.startsWith(COMMENT_START_STRING2)) {
				if (attribute.length() == 0) {
					// A statement starts only on a line with "(" after its first character. A line
					// without one is dropped, and any lines it continues into with "+" are dropped
					// too.
					if (l.contains(OPEN_ARGUMENT) && l.indexOf(OPEN_ARGUMENT) >= 1) {
						attribute = l;
					}
				} else {
					// When a line is appended, every "+" collected so far becomes a space, so
					// "CRTPGM PGM(A) +" followed by "MODULE(B)" joins to "CRTPGM PGM(A)
					// MODULE(B)".
					attribute = attribute.replace(LINE_CONTINUATION_STRING.charAt(0), ' ');
					attribute = attribute + l;
				}
				if (!l.endsWith(LINE_CONTINUATION_STRING)) {
					eol = true;
					break;
				}
			}
			l = sr.readNextLine();
		}
		// Null means end of file, including a statement still continued with "+" at end of file.
		// An empty string means the logical line had no ")" and should be skipped. Otherwise this
		// returns the joined statement.
		return l == null ? null : attribute.contains(CLOSE_ARGUMENT) ? attribute : ""; //$NON-NLS-1$
	}


	private static IBMIBuildEvent newEvent(Project project, String cmd, AS400 system) {
		// With a resource set, the event also carries its component and project names.
		if (resource != null)
			return new IBMIBuildEvent(resource.getComponentName(), resource.getProjectName(), project, cmd, system);
		else
			return new IBMIBuildEvent(project, cmd, system);

	}


	/**
	 * Get the introspected program
	 *
	 * @return IBMiIntrospectionPGM introspectedPGM
	 */
	public static IBMiIntrospectionPGM getIntrospectedPGM() {
		return introspectedPGM;
	}

	public static void setIntrospectedPGM(IBMiIntrospectionPGM introspectedPGM) {
		TaskUtils.introspectedPGM = introspectedPGM;
	}

	public static IBMiIntrospectionSRVPGM getIntrospectedSRVPGM() {
		return introspectedSRVPGM;
	}

	public static void setIntrospectedSRVPGM(IBMiIntrospectionSRVPGM introspectedSRVPGM) {
		TaskUtils.introspectedSRVPGM = introspectedSRVPGM;
	}


	public static void setResource(IBuildableResource resource) {
		TaskUtils.resource = resource;
	}

	/**
	 * Find the return code variable in the build map, the variable the
	 * translator will set the return code in.
	 *
	 * @param invokingTask
	 *            the invoking Task
	 * @return The name of the variable in the build map.
	 */
	private static String getReturnCodeVariableName(Task invokingTask)
	{
		TranslationTask task = null;
		if (invokingTask instanceof TranslationTask)
		{
			task = (TranslationTask) invokingTask;
			HashMap<String, String> variableMap = task.getSubstitutionMap();
			Set<String> keys = variableMap.keySet();
			Iterator<String> iterator = keys.iterator();
			while ( (iterator != null) && iterator.hasNext())
			{
				String currentKey = iterator.next();

				// The key must equal "&RTCRETURNCODEFORTRANSLATOR" exactly; the match is
				// case-sensitive.
				if (!currentKey.equals(new StringBuilder("&").append(
						"RTCReturnCodeForTranslator".toUpperCase())
						.toString()))
					continue; // key did not match
				return variableMap.get(currentKey);
			}
			return null; // no return code variable defined in build map
		}
		return null;
	}

	/**
	 * Set the return code into a build property. The return
	 * code is actually a highest severity message level (int). We typically
	 * associate this message level with the return code from the actual
	 * translate end job, where the name of the return code variable is defined
	 * in the build map as part of the translator settings. So we need to create
	 * a property to make it known to the build process
	 *
	 * @param invokingTask
	 *            the invoking Task
	 * @param sRc
	 *            the return code string
	 */
	private static void setReturnCodeVariable(Task invokingTask, String sRc)
	{
		String rcVar = getReturnCodeVariableName(invokingTask);
		// The property named in the build map receives the highest severity as text, e.g. "40".
		// Without a TranslationTask or a mapping, nothing is set.
		if (rcVar != null && !rcVar.isEmpty())
			invokingTask.getProject().setProperty(rcVar, sRc);
	}



}
