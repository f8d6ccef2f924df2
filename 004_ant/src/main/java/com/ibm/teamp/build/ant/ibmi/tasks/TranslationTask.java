package com.ibm.teamp.build.ant.ibmi.tasks;

import com.ibm.etools.iseries.comm.filters.ISeriesAbstractFilterString;
import com.ibm.etools.iseries.comm.filters.ISeriesLibraryFilterString;
import com.ibm.etools.iseries.comm.filters.ISeriesMemberFilterString;
import com.ibm.etools.iseries.comm.filters.ISeriesObjectFilterString;
import com.ibm.etools.iseries.comm.interfaces.IISeriesHostMemberNameOnly;
import com.ibm.etools.iseries.comm.interfaces.IISeriesHostObjectBasic;
import com.ibm.etools.iseries.comm.interfaces.IISeriesHostObjectBrief;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostMemberBasic;
import com.ibm.iant.taskdefs.IAntTaskUtils;
import com.ibm.iant.taskdefs.build.IBMIInputResolver;
import com.ibm.iant.types.ICommand;
import com.ibm.iant.types.IMemberNameEntry;
import com.ibm.iant.types.IMemberPatternSet;
import com.ibm.iant.types.IMemberSet;
import com.ibm.iant.types.IObjectNameEntry;
import com.ibm.iant.types.IObjectPatternSet;
import com.ibm.iant.types.IObjectSet;
import com.ibm.iant.types.ISource;
import com.ibm.iant.types.ITarget;
import com.ibm.iant.types.Members;
import com.ibm.iant.types.Objects;
import com.ibm.iant.types.build.IBMIInclude;
import com.ibm.iant.types.build.IBMIInput;
import com.ibm.iant.types.build.IBMIProcess;
import com.ibm.team.enterprise.build.ant.internal.utils.SimulationUtil;
import com.ibm.team.enterprise.build.ant.internal.utils.VariableUtil;
import com.ibm.teamp.build.ant.ibmi.internal.IBMiIntrospectionPGM;
import com.ibm.teamp.build.ant.ibmi.internal.IBMiIntrospectionSRVPGM;
import com.ibm.teamp.build.ant.ibmi.internal.TaskUtils;
import com.ibm.teamp.build.ant.internal.messages.Messages;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.eclipse.osgi.util.NLS;

/**
 * Ant task that runs translator processes for one IBM i output object. It picks the absent or
 * out-of-date commands based on whether the object exists and how its timestamps compare with its
 * inputs and dependencies.
 */
public class TranslationTask extends AbstractDependencyTask {
    public final static String copyright = "(C) Copyright IBM Corporation 2011."; //$NON-NLS-1$

    /**
     * When true and outputs are not trusted, existing outputs are compared against inputs before
     * commands run.
     */
    private boolean checkObject = true;

    private final ArrayList<IBMIProcess> processes = new ArrayList<IBMIProcess>();

    private final ArrayList<IBMIProcess> absentProcessBucket = new ArrayList<IBMIProcess>();

    private final ArrayList<IBMIProcess> outofDateProcessBucket = new ArrayList<IBMIProcess>();
    
    /**
     * Library names separated by spaces. execute may prepend team libraries to it.
     */
    private String searchpath = ""; //$NON-NLS-1$

    /* Input Variables */
    /*
     * These variables represent the environment in which a given dependency provider task is running.
     */
    private Object currentIterativeResource;

    private List<IBMIInput> aggregatedInputs;

    private List<IBMIInput> dependencyInputs;

    private IBMIInputResolver inputResolver;

    private String buildSpecTargetName = ""; //$NON-NLS-1$

    private Objects specifiedOutputObject = null;

    private HashMap<String, String> variableSubstitutionMap = new HashMap<String, String>();

    /**
     * Static, so every TranslationTask in the JVM shares one base time until resetBuildTimers
     * clears it. postProcessRun formats it and compares against it.
     */
    private static Date baseDateStamp = null;

    /**
     * Static tag shared by all objects tagged in one build. It is formatted once from
     * baseDateStamp.
     */
    private static String tagBuildId = null;

    /**
     * Ten digits, year to minute. For example, 4 March 2011 15:07 formats as "1103041507".
     */
    private static final SimpleDateFormat TAG_FORMAT = new SimpleDateFormat("yyMMddHHmm"); //$NON-NLS-1$

    /**
     * Default until execute replaces it with the current library name of the connection.
     */
    private String expectedOutputObjectBuildLibrary = "*CURLIB"; //$NON-NLS-1$

    /**
     * Contructor
     */
    public TranslationTask() {
        super();
        log("[TranslationTask] constructor", Project.MSG_DEBUG); //$NON-NLS-1$
    }

    /**
     * Set the checkObject field for the instance.
     * 
     * @param check
     *            The boolean to set the checkObject
     */
    public void setCheckobject(boolean check) {
        checkObject = check;
    }
    
    // Top level translator task
    private String translatorname = ""; //$NON-NLS-1$

    // Set the translator name
    public void setTranslatorname(String n) {
    	translatorname = n;
    }

    /**
     * Create an IBMIProcess element.
     * 
     * @return the created IBMIProcess element
     */
    /* Element Creation */
    public IBMIProcess createProcess() {
        IBMIProcess p = new IBMIProcess();
        // Each created process is kept in declaration order, and categorizeProcesses relies on
        // that order.
        processes.add(p);
        return p;
    }
    
	private Boolean needsintrospection = false;
	public void setNeedsintrospection(Boolean n) {
		needsintrospection = n;
	}


    private Boolean includeteamlibs = false;
    public void setIncludeteamlibs(Boolean n) {
        includeteamlibs = n;
    }

    private Boolean trustOutputs = false;
    private Boolean previewBuild = false;

	@Override
    public void execute() throws BuildException {
        // Nothing to do in simulation mode
        if (SimulationUtil.isSimulationMode())
            return;

        // Trust outputs and preview build overrides
        String v = (String)getProject().getProperty("team.enterprise.build.dependency.trustOutputs");
        // The properties override the fields only when set. Otherwise the value from an earlier
        // execute of the same instance stays in effect.
        if (v != null) {
        	trustOutputs = Boolean.parseBoolean(v);
        }
        v = (String)getProject().getProperty("team.enterprise.build.dependency.previewBuild");
        if (v != null) {
        	previewBuild = Boolean.parseBoolean(v);
        }
        
        // The buckets are instance fields filled by categorizeProcesses. Without clearing them, a
        // reused task instance would run its commands twice.
        cleanUp();

        // Library list handling
        String useSP = searchpath;

        // Puts the team-prefixed variants of the load and output libraries ahead of the search
        // path. The output library is prepended last, so it ends up first. Example: with prefixes
        // "PRD" and "TEAM", load "PRDLOAD", output "PRDOUT" and search path "X" give "TEAMOUT
        // TEAMLOAD X". replaceFirst treats the prefix as a regular expression.
        if (includeteamlibs) {
            String typr = (String)getProject().getProperty("team.enterprise.scm.resourceTeamPrefix");
            String repr = (String)getProject().getProperty("team.enterprise.scm.resourcePrefix");

            if (loadlibrary.startsWith(repr)) {
            	String nloadl = loadlibrary.replaceFirst(repr, typr);
            	useSP = nloadl + (useSP.isEmpty() ? "" : " ") + useSP;
            }
            if (outputlibrary.startsWith(repr)) {
            	String noutl = outputlibrary.replaceFirst(repr, typr);
            	useSP = noutl + (useSP.isEmpty() ? "" : " ") + useSP; 
            }
        }

    	// Use the simple library list handling when it is overridden
        String oll = (String)getProject().getProperty("com.ibm.team.enterprise.ibmi.build.overrideLibl");
        // Only a value equal to "true", ignoring case, selects the simple library list setup. Any
        // other value or an absent property uses the full setup.
        boolean overrideLibl = false;
        if (oll != null) {
        	if (oll.equalsIgnoreCase("true")) {
        		overrideLibl = true;
        	}
        }
        if (overrideLibl) {
        	simpleConfigureLibList(loadlibrary, outputlibrary, useSP, this);
        } else {
        	configureLibList(loadlibrary, outputlibrary, useSP, this);
        }
        log(NLS.bind(Messages.TX_EXECUTE, translatorname,
                TaskUtils.getUserLibraryList(getAS400())), Project.MSG_VERBOSE);
        
        // Retrieve the most recent timestamp
        queryBaseTimeStamp();
        
        // Set build library name
        expectedOutputObjectBuildLibrary = IAntTaskUtils
                .getCurrentLibName(getAS400());

        categorizeProcesses();

        // Read the link attributes of the current member into substitution variables
        processLinkInputFile();

        // With checking off or outputs trusted, checkTS is false. The output object is still
        // looked up, and every existing output is treated as out of date.
        if (checkObject && !trustOutputs) {
            log(Messages.TX_CONDITIONAL_COMMANDS,
                    Project.MSG_VERBOSE);
            runProcessesWithChecking(expectedOutputObjectBuildLibrary, true);

        } else {
            // Run the commands as if they are always required, because there is
            // only one case.
            log(Messages.TX_GENERAL_COMMANDS,
                    Project.MSG_VERBOSE);
            runProcessesWithChecking(expectedOutputObjectBuildLibrary, false);
        }
      
    }
    
    /*
     * Remember the sign-on date of the system as the base timestamp of the build.
     */
    private void queryBaseTimeStamp() {
        // Only the first call queries the system. If the query fails the stamp stays null and the
        // next call tries again.
        if (baseDateStamp == null) {
            try {
                baseDateStamp = getAS400().getSignonDate().getTime();
            } catch (Exception e) {
                log(NLS.bind(Messages.TX_ERROR_TIMESTAMP,
                        getAS400().getSystemName()), Project.MSG_ERR);;
            }
        }
    }

    protected void cleanUp() {
        if (absentProcessBucket != null) {
            absentProcessBucket.clear();
        }
        if (outofDateProcessBucket != null) {
            outofDateProcessBucket.clear();
        }
    }

    /**
     * This method categories the user-defined processes into the corresponding
     * buckets.
     */
    protected void categorizeProcesses() {
        // Fills the buckets from the declared processes. Non-inherits *ABSENT processes go to the
        // absent bucket. If any *ABSENT process exists and none inherits, the buckets are final.
        // Otherwise the last *OUTOFDATE process is also appended to the absent bucket. Example:
        // [ABSENT inherits, OUTOFDATE A, OUTOFDATE B] gives absent=[B] and outofdate=[A, B].
        IBMIProcess outofdateProcess = null;
        boolean hasAbsentProcess = false;
        boolean hasInheritsAbsentProcess = false;

        Iterator<IBMIProcess> processesIter = processes.iterator();
        while (processesIter.hasNext()) {
            IBMIProcess process = processesIter.next();
            // States are compared exactly, so only the uppercase "*OUTOFDATE" and "*ABSENT" take
            // part.
            if (process.getState().equals("*OUTOFDATE")) { //$NON-NLS-1$
                outofDateProcessBucket.add(process);
                // Overwritten on each match, so only the last *OUTOFDATE process can be borrowed
                // by the absent bucket.
                outofdateProcess = process;
            } else if (process.getState().equals("*ABSENT")) { //$NON-NLS-1$
                hasAbsentProcess = true;
                if (!process.isInherits()) {
                    absentProcessBucket.add(process);
                } else {
                    hasInheritsAbsentProcess = true;
                }
            }
        }

        if (hasAbsentProcess && !hasInheritsAbsentProcess) {
            return;
        }

        // put out of date commands if all make commands are defined inherits
        if (outofdateProcess == null) {
            // Logged only when checking is on. Either way no process is borrowed, so the absent
            // bucket holds only non-inherits processes, if any.
            if (checkObject) {
                log(Messages.TX_ERROR_MISSING_COMMANDS,
                        Project.MSG_ERR);
            }
            return;
        }

        // Appended after any non-inherits *ABSENT processes, so its commands run last when the
        // output is missing.
        absentProcessBucket.add(outofdateProcess);
        if (!hasAbsentProcess) {

            log(Messages.TX_NO_REPLACE_COMMANDS,
                    Project.MSG_VERBOSE);
        }
        if (hasInheritsAbsentProcess) {
            log(Messages.TX_COMMANDS_USED,
                    Project.MSG_VERBOSE);
        }
    }
    

    /**
     * Runs the given processes with no existence or timestamp check. A general task sees all
     * aggregated inputs, and a per-item task sees its current resource.
     */
    protected void runProcessesWithoutChecking(
            Collection<IBMIProcess> processes,
            String expectedOutputObjectBuildLibrary,
            IBMIInputResolver resolver) {
        /*
         * Check the "processes" parameter
         */
        // 1. If the List is empty
        if (isEmptyProcessBucket(processes)) {
            log(Messages.TX_ERROR_NO_COMMANDS,
                    Project.MSG_WARN);
            return;
        }

        // If current Input resource is null, then this is a general task
        if (getCurrentIterativeResource() == null) {
            /*
             * In this situation, the aggregated inputs (namely, the aggregated
             * Collection<Object>) needs to be retrieved to send to the call
             * method
             */
            Collection<Object> inputs = new ArrayList<Object>();
            //1. Traverse and resolve the aggregated input
            Set<Object> aggregatedInputResources = getAggregatedResources();
            if (aggregatedInputResources != null
                    && !aggregatedInputResources.isEmpty()) {
                inputs.addAll(aggregatedInputResources);
            }

            //2. Resolve output variable (So that output variable are resolved in comparison phase
            //and beyond).
            Objects substitutedOutputObject = computeSubstitutedOutputObject(
                    specifiedOutputObject, variableSubstitutionMap);
            if (substitutedOutputObject != null) {
                log(NLS.bind(Messages.TX_OUTPUT_OBJECT, createQSYSObjectName(
                        substitutedOutputObject.getLibrary(), substitutedOutputObject.getName(), 
                        substitutedOutputObject.getType(), substitutedOutputObject.getAttribute())),
                                Project.MSG_INFO);
            }

            //3. Determine the "expectedOutputObject" object.
            Objects expectedOutputObject = computeExpectedOutputObject(
                    substitutedOutputObject, expectedOutputObjectBuildLibrary);

            try {
                //4. run user specified commands
                runProcessCommands(processes, variableSubstitutionMap);
                //5. check and generate relations based on logs for general tasks
                checkAndGenerateRelations(expectedOutputObject);
            } catch (BuildException be) {
                // The object is tagged and introspected even when a command fails, so changes made
                // before the failure are recorded. The exception is then rethrown.
                postProcessRun(expectedOutputObject);
                throw be;
            }
            //6. run any post-process required by a task
            postProcessRun(expectedOutputObject);

        } else {
            /*
             * This is per-item task. The currentIterativeResource must have
             * been set by the executor if required.
             */
            try {
                /*
                 * In this situation, the current resource (namely, Object)
                 * needs to be retrieved to send to the call method.
                 */
                Object currentResource = getCurrentIterativeResource();
                //1. Resolve internal variables
                resolveInternalVariables(currentResource, variableSubstitutionMap);

                //2. Resolve output variable (So that output variable are resolved in comparison phase
                //and beyond).
                Objects substitutedOutputObject = computeSubstitutedOutputObject(
                        specifiedOutputObject, variableSubstitutionMap);
                if (substitutedOutputObject != null) {
                    log(NLS.bind(Messages.TX_OUTPUT_OBJECT,
                                    createQSYSObjectName(
                                            substitutedOutputObject.getLibrary(),
                                            substitutedOutputObject.getName(), 
                                            substitutedOutputObject.getType(),
                                            substitutedOutputObject.getAttribute())),
                                    Project.MSG_INFO);
                }
                //3. Perform any build processing based on this resource
                Collection<Object> inputs = new ArrayList<Object>();
                inputs.add(currentResource);

                //4. Determine the "expectedOutputObject" object.
                Objects expectedOutputObject = computeExpectedOutputObject(
                        substitutedOutputObject, expectedOutputObjectBuildLibrary);
                try {
                    //5. run user specified commands
                    runProcessCommands(processes, variableSubstitutionMap);
                    //6. check and generate relations based on logs for per-item tasks
                    checkAndGenerateRelations(expectedOutputObject);
                } catch (BuildException be) {
                    postProcessRun(expectedOutputObject);
                    throw be;
                }
                // Reached only when no exception escaped. The per-item variables are then cleared
                // below.
                postProcessRun(expectedOutputObject);
                //7. cleanup internal variables
                cleanupInternalVariables(variableSubstitutionMap);
            } catch (BuildException be) {
                throw be;
            } catch (Exception e) {
                log("ERROR:" + e.toString(), Project.MSG_ERR); //$NON-NLS-1$
                return;
            }
        }
    }

    /**
     * Get the IResource(s) resolved from aggregated Inputs
     * @return The resources resolved from aggregated Inputs
     */
    private Set<Object> getAggregatedResources() {
        // The set merges resources resolved from all aggregated inputs, so one resolved by two
        // inputs is counted once. No inputs gives an empty set, never null.
        Set<Object> aggregatedInputResources = new HashSet<Object>();
        if (getAggregatedInputs() != null) {
            Iterator<IBMIInput> iter = getAggregatedInputs().iterator();
            while (iter.hasNext()) {
                IBMIInput input = iter.next();
                aggregatedInputResources.addAll(this.inputResolver
                        .getResolvedResource(input));
            }
            return aggregatedInputResources;
        } else {
            return aggregatedInputResources;
        }
    }

    /**
     * Computes the output object after variable substitution
     * 
     * @param specifiedOutputObject
     *            The output object used for comparison
     * @param variableSubstitutionMap
     *            The names and values of the variables
     * @return the expectedOutputObject The output object after applying
     *         variables substitution
     */
    protected Objects computeSubstitutedOutputObject(
            Objects specifiedOutputObject,
            HashMap<String, String> variableSubstitutionMap) {
        // Returns null when there is no output object, a library or name variable is unresolved,
        // an Ant property is left unexpanded, or the name ends up blank. The library may end up
        // blank.
        if (specifiedOutputObject == null) {
            return null;
        }
        Objects outputObjectWithSubstitution = new Objects();
        // 1. Substitute variables (for output object library) in
        // specifiedOutputObject
        String libraryNames = specifiedOutputObject.getLibrary();
        if (libraryNames == null) {
            libraryNames = ""; //$NON-NLS-1$
        } else {
            // Trimmed and uppercased before lookup, so " &l " matches the "&L" key in the map.
            libraryNames = libraryNames.trim().toUpperCase();
        }
        boolean isVariable = VariableUtil.isVariable(libraryNames);
        if (isVariable) {
            Object libraryNameObject = variableSubstitutionMap.get(libraryNames);
            if (libraryNameObject == null) {
                String msg = "ERROR: Variable for the output object library: "
                        + libraryNames + " is not resolved.";
                log(msg, Project.MSG_ERR);
                return null;
            }
            // The substituted value is used as stored, with no trimming or uppercasing.
            libraryNames = (String) libraryNameObject;
        }

        //Check again: Check a defined Ant property
        boolean isDefinedProperty = VariableUtil.isAntProperty(libraryNames);
        if (isDefinedProperty) {
            String msg = "ERROR: Ant property not set: " + libraryNames;
            log(msg, Project.MSG_ERR);
            return null;
        }

        // 2. Substitute variable (for output object name) in
        // specifiedOutputObject
        String objectNames = specifiedOutputObject.getName();
        if (objectNames == null) {
            objectNames = ""; //$NON-NLS-1$
        } else {
            objectNames = objectNames.trim().toUpperCase();
        }
        isVariable = VariableUtil.isVariable(objectNames);
        if (isVariable) {
            Object objectNameObject = variableSubstitutionMap.get(objectNames);
            if (objectNameObject == null) {
                String msg = "ERROR: Variable for the output object name: "
                        + objectNames + " is not resolved.";
                log(msg, Project.MSG_ERR);
                return null;
            }
            objectNames = (String) objectNameObject;
        }

        //Check again: Check a defined Ant property
        isDefinedProperty = VariableUtil.isAntProperty(objectNames);
        if (isDefinedProperty) {
            String msg = "ERROR: Ant property not set: " + objectNames;
            log(msg, Project.MSG_ERR);
            return null;
        }

        // 3. Substitution of output object is done. The output object name
        // must not be empty.
        if (objectNames.trim().length() == 0) {
            String msg = "ERROR: The output object name is empty.";
            log(msg, Project.MSG_ERR);
            return null;
        }
        outputObjectWithSubstitution.setLibrary(libraryNames);
        outputObjectWithSubstitution.setName(objectNames);

        // Type and attribute are trimmed but keep their case.
        outputObjectWithSubstitution.setType(specifiedOutputObject.getType().trim());
        outputObjectWithSubstitution.setAttribute(specifiedOutputObject.getAttribute().trim());
        outputObjectWithSubstitution.setDeployable(specifiedOutputObject
                .isDeployable());
        return outputObjectWithSubstitution;
    }

    /**
     * Get the expectedOutputObject. Have the same name, type, attribute and
     * deployable value. However, the library path is the one intended for
     * compilation.
     * 
     * @param substitutedOutputObject
     *            (Objects)The output object after variables
     *            substitution
     * @param intendedOutputObjectLibrary
     *            (String)The library for generating the output object
     * @return expectedOutputObject (Objects) That will generated after
     *         running the processes
     */
    protected Objects computeExpectedOutputObject(
            Objects substitutedOutputObject,
            String intendedOutputObjectLibrary) {
        // Keeps name, type, attribute and deployable flag, but uses the build library, because the
        // commands create the object there and not where it was found.
        if (substitutedOutputObject == null) {
            return null;
        }
        Objects expected = new Objects();
        expected.setLibrary(intendedOutputObjectLibrary);
        expected.setName(substitutedOutputObject.getName());
        expected.setType(substitutedOutputObject.getType());
        expected.setAttribute(substitutedOutputObject.getAttribute());
        expected.setDeployable(substitutedOutputObject.isDeployable());
        return expected;
    }

    /**
     * Flow that handles post-processing after task execution.
     * 
     * @param reportedObject
     *            (Objects) The report object
     */
    protected void postProcessRun(Objects reportedObject) {
        // If there is no reported object, this is a preview build, or
        // the object has been deleted/or has not been created,
        // just return.
    	if (reportedObject == null || previewBuild)
            return;
       
        // Looks up the expected object in the build library. If nothing matches, the commands did
        // not create it and there is nothing to tag or introspect.
        List<IISeriesHostObjectBasic> objects = queryObjects(reportedObject);
        if (objects == null || objects.size() <= 0)
            return;

        // Step 0 - Get the object from the system
        IISeriesHostObjectBasic object = objects.get(0);
        
        // Get the object type
        String objectType = object.getType().trim();
        
        // Step 1 - Tag the object if it was changed during this build
    	if (tagBuildId == null) {
    		tagBuildId = TAG_FORMAT.format(baseDateStamp);
    	}
    	java.util.Date d = object.getDateModified();
    	// Tags only objects modified at or after the base time, meaning changed during this build.
    	// An equal timestamp counts as changed.
    	if (d != null && d.compareTo(baseDateStamp) >= 0) {
	        TaskUtils.tagOne(
	        		object, tagBuildId, this, getAS400());
    	}
        //Step 2 - If needsintrospection, introspect those objects
        TaskUtils.setIntrospectedPGM(null);
        TaskUtils.setIntrospectedSRVPGM(null);
        if (needsintrospection && 
        		(objectType.equalsIgnoreCase("*PGM") || objectType.equalsIgnoreCase("*SRVPGM"))) {  //$NON-NLS-1$ //$NON-NLS-2$
        	// The temporary library, QTEMP by default, is created only when it does not already
        	// exist.
        	if (!IAntTaskUtils.doesLibraryExist(getAS400(), temporarylibrary)) {
            	String command = "CRTLIB LIB(" + //$NON-NLS-1$
				       temporarylibrary + ") TEXT('Created by dependency build task')" + //$NON-NLS-1$
				       IAntTaskUtils.getCRTLIBASPArguments(getASPGroupName());
        		TaskUtils.runCommandWithNoFailure(command, getAS400(), this);
        	}
            // The guard above allows only *PGM or *SRVPGM, so the else branch handles *SRVPGM.
            if (objectType.equalsIgnoreCase("*PGM")) { //$NON-NLS-1$
            	IBMiIntrospectionPGM api = new IBMiIntrospectionPGM(getAS400(),
            			object.getLibrary(), object.getName(), temporarylibrary);
            	try {
            		api.runAPI(this);
                    TaskUtils.setIntrospectedPGM(api);
            	} catch (Exception e) {
            		log("ERROR while introspecting a *PGM " + e.toString(), Project.MSG_ERR); //$NON-NLS-1$
            		e.printStackTrace();
            	}
            } else {
            	IBMiIntrospectionSRVPGM api = new IBMiIntrospectionSRVPGM(getAS400(),
            			object.getLibrary(), object.getName(), temporarylibrary);
            	try {
            		api.runAPI(this);
                    TaskUtils.setIntrospectedSRVPGM(api);
            	} catch (Exception e) {
            		log("ERROR while introspecting a *SRVPGM " + e.toString(), Project.MSG_ERR); //$NON-NLS-1$
            		e.printStackTrace();
            	}
            }
        }
        
    }

	private List<IISeriesHostObjectBasic> queryObjects(Objects expectedObject) {
		// Builds a filter such as "MYLIB/PGM1 OBJTYPE(*PGM:RPGLE)". The attribute part is always
		// appended, even when it is blank.
		StringBuffer filterStrBuffer = new StringBuffer(expectedObject.getLibrary())
		.append("/").append(expectedObject.getName()) //$NON-NLS-1$
		.append(" OBJTYPE(").append(expectedObject.getType()) //$NON-NLS-1$
		.append(":").append(expectedObject.getAttribute()).append(")"); //$NON-NLS-1$ //$NON-NLS-2$

		String filterString = filterStrBuffer.toString();
		List<IISeriesHostObjectBasic> objects = IAntTaskUtils.getObjectListForFilterString(
		        filterString, getAS400());
		return objects;
	}

    /**
     * This is the workhorse logic to perform the user defined tasks. To make
     * decisions on whether to run the user defined tasks, we need to perform
     * more steps before actually run the tasks.
     * 
     * @param expectedOutputObjectBuildLibrary
     *            The build library defined for the output object
     * @param checkTS
     *            If checking timestamps with input list
     */
    protected void runProcessesWithChecking(
            String expectedOutputObjectBuildLibrary, Boolean checkTS) {
        /*
         * Check the "processes" parameter
         */
        // 1. If the List is empty
        if (isEmptyProcessBucket(processes)) {
            log(Messages.TX_ERROR_NO_COMMANDS,
                    Project.MSG_WARN);
            return;
        }

        // 2. If specifiedOutputObject is null
        if (specifiedOutputObject == null) {
            log(Messages.TX_ERROR_MISSING_OUTPUT,
                    Project.MSG_ERR);
            return;
        }
        // Resolved once, up front, because both branches need it for the up-to-date check.
        Set<Object> aggregatedInputResources = getAggregatedResources();

        // If current Input resource is null, then this is a general task
        if (getCurrentIterativeResource() == null) { 
            /*
             * In this situation, the aggregated inputs (namely, the aggregated
             * Collection<Object>) needs to be retrieved to send to the call
             * method
             */
            Collection<Object> inputs = new ArrayList<Object>();

            // Traverse the aggregated input
            if (aggregatedInputResources != null
                    && !aggregatedInputResources.isEmpty()) {
                inputs.addAll(aggregatedInputResources);
            }
            
            //Resolve output variable
            Objects substitutedOutputObject = computeSubstitutedOutputObject(
                    specifiedOutputObject, variableSubstitutionMap);
            if (substitutedOutputObject != null) {
                log(NLS.bind(Messages.TX_OUTPUT_OBJECT,
                        createQSYSObjectName(
                                substitutedOutputObject.getLibrary(),
                                substitutedOutputObject.getName(),
                                substitutedOutputObject.getType(),
                                substitutedOutputObject.getAttribute())),
                        Project.MSG_INFO);
            }


            // Find Actual Object from the system
            Objects resolvedOutputObject = resolveOutputObject(substitutedOutputObject);
            // Also null when substitution failed or the lookup threw. Then the absent commands
            // still run, and postProcessRun gets a null object and does nothing.
            if (resolvedOutputObject == null) {
                logTS(Messages.TX_NO_OUTPUT_NEED_TO_BUILD,
                        Project.MSG_INFO);
                Objects expectedOutputObject = computeExpectedOutputObject(
                        substitutedOutputObject,
                        expectedOutputObjectBuildLibrary);
                
                try {
                    runProcessCommands(absentProcessBucket,
                            variableSubstitutionMap);
                    checkAndGenerateRelations(expectedOutputObject);
                } catch (BuildException be) {
                    postProcessRun(expectedOutputObject);
                    throw be;
                }
                postProcessRun(expectedOutputObject);
                
            } else {
                // If checkTS has been explicitly set, check against the
                // timestamp for the target object. If not, treat the
                // output object as out of date.
                boolean isUpToDate = true;
                // An entry for the output in the relations table forces a rebuild. The entry is
                // removed, so it forces only one rebuild. The key here is library plus name, for
                // example "MYLIBPGM1".
                if (checkTS) {
                    // Check if object is out of date
                    Object resultSearchInRelationTable = null;
                    HashMap<String, IISeriesHostObjectBrief> relationsTable = getRelationsTable();
                    if (relationsTable != null) {
                        String key = resolvedOutputObject.getLibrary()
                                + resolvedOutputObject.getName();
                        resultSearchInRelationTable = relationsTable.get(key);
                        if (resultSearchInRelationTable != null) {
                            isUpToDate = false;
                            relationsTable.remove(key);
                        }
                    }
                    // Checks run in order and stop at the first one that finds the output out of
                    // date: relations table, aggregated inputs, then dependencies.
                    if (isUpToDate) {
                        isUpToDate = computeUpToDateAgainstAggregateInput(
                                resolvedOutputObject, aggregatedInputResources);
                    }

                    if(isUpToDate) {
                        isUpToDate = computeUpToDateAgainstDependencies(
                                resolvedOutputObject,
                                dependencyInputs,
                                variableSubstitutionMap, 
                                false
                                );
                    }
                } else {
                    isUpToDate = false;
                }

                if (!isUpToDate) {
                    if (checkTS) {
                        logTS(Messages.TX_OUT_OF_DATE_NEED_TO_BUILD,
                                Project.MSG_INFO);
                    }
                    Objects expectedOutputObject = computeExpectedOutputObject(
                            resolvedOutputObject,
                            expectedOutputObjectBuildLibrary);
                    try {

                        // An output found in the build library is rebuilt in place by the
                        // out-of-date commands. One found elsewhere on the library list is created
                        // fresh in the build library by the absent commands.
                        if (isInCurLib(resolvedOutputObject,
                                expectedOutputObjectBuildLibrary)) {
                            runProcessCommands(outofDateProcessBucket,
                                    variableSubstitutionMap);
                        } else {
                            runProcessCommands(absentProcessBucket,
                                    variableSubstitutionMap);
                        }

                        checkAndGenerateRelations(expectedOutputObject);
                    } catch (BuildException be) {
                        postProcessRun(expectedOutputObject);
                        throw be;
                    }
                    postProcessRun(expectedOutputObject);
                } else {
                    log(Messages.TX_NO_NEED_TO_BUILD,
                            Project.MSG_INFO);
                }
            }

        } else { 
            /*
             * This is per-item task. The currentIterativeResource must have
             * been set by the executor if required.
             */
            try {
                /*
                 * In this situation, the current resource (namely, Object)
                 * needs to be retrieved to send to the call method.
                 */
                Object currentResource = getCurrentIterativeResource();
                resolveInternalVariables(currentResource, variableSubstitutionMap);
                Objects substitutedOutputObject = computeSubstitutedOutputObject(
                        specifiedOutputObject, variableSubstitutionMap);
                if (substitutedOutputObject != null) {
                    log(NLS.bind(Messages.TX_OUTPUT_OBJECT, createQSYSObjectName(
                            substitutedOutputObject.getLibrary(),substitutedOutputObject.getName(),
                            substitutedOutputObject.getType(), substitutedOutputObject.getAttribute())), Project.MSG_INFO);
                }
                
                //Find actual output object from the system
                Objects resolvedOutputObject = resolveOutputObject(substitutedOutputObject);

                if (resolvedOutputObject == null) {
                    logTS(Messages.TX_NO_OUTPUT_NEED_TO_BUILD,
                            Project.MSG_INFO);
                    Collection<Object> inputs = new ArrayList<Object>();
                    inputs.add(currentResource);
                    Objects expectedOutputObject = computeExpectedOutputObject(substitutedOutputObject, expectedOutputObjectBuildLibrary);
                    
                    try {
                        runProcessCommands(absentProcessBucket, variableSubstitutionMap);
                        checkAndGenerateRelations(expectedOutputObject);
                    } catch (BuildException be) {
                        postProcessRun(expectedOutputObject);
                        throw be;
                    }
                    postProcessRun(expectedOutputObject);
                } else {
                    // If checkTS has been explicitly set, check against the
                    // timestamp for the target object. If not, treat the
                    // output object as out of date.
                    boolean isUpToDate = true;
                    if (checkTS) {
                        // Check if object is out of date
                        Object resultSearchInRelationTable = null;
                        HashMap<String, IISeriesHostObjectBrief> relationsTable = getRelationsTable();
                        if (relationsTable != null) {
                            // The key here also includes the type, for example "MYLIBPGM1*PGM".
                            String key = resolvedOutputObject.getLibrary()
                                    + resolvedOutputObject.getName()
                                    + resolvedOutputObject.getType();
                            resultSearchInRelationTable = relationsTable
                                    .get(key);
                            if (resultSearchInRelationTable != null) {
                                isUpToDate = false;
                                relationsTable.remove(key);
                            }
                        }
                        if (isUpToDate) {
                            isUpToDate = computeUpToDateAgainstAggregateInput(
                                    resolvedOutputObject, aggregatedInputResources);
                        }
                        // A per-item task also compares against its own current resource before
                        // the dependencies.
                        if (isUpToDate) {
                            isUpToDate = computeUpToDateAgainstResource(
                                    resolvedOutputObject,
                                    currentResource);
                            if(isUpToDate) {
                                isUpToDate = computeUpToDateAgainstDependencies(
                                        resolvedOutputObject,
                                        dependencyInputs,
                                        variableSubstitutionMap, 
                                        false
                                        );
                            }
                        }
                    } else {
                        isUpToDate = false;
                    }
                    if (!isUpToDate) {
                        if (checkTS) {
                            logTS(Messages.TX_OUT_OF_DATE_NEED_TO_BUILD, Project.MSG_INFO);
                        }
                        Collection<Object> inputs = new ArrayList<Object>();
                        inputs.add(currentResource);
                        Objects expectedOutputObject = computeExpectedOutputObject(
                                resolvedOutputObject,
                                expectedOutputObjectBuildLibrary);
                        
                        try {

                            if (isInCurLib(resolvedOutputObject, expectedOutputObjectBuildLibrary)) {
                                runProcessCommands(outofDateProcessBucket, variableSubstitutionMap);
                            } else {
                                runProcessCommands(absentProcessBucket, variableSubstitutionMap);
                            }

                            checkAndGenerateRelations(expectedOutputObject);
                        } catch (BuildException be) {
                            postProcessRun(expectedOutputObject);
                            throw be;
                        }
                        postProcessRun(expectedOutputObject);
                    } else {
                        log(Messages.TX_NO_NEED_TO_BUILD, Project.MSG_INFO);
                    }
                }
                cleanupInternalVariables(variableSubstitutionMap);
            } catch (BuildException be) {
                throw be;
            } catch (Exception e) {
                log("ERROR: " + e.toString(), Project.MSG_ERR); //$NON-NLS-1$
                return;
            }
        }
    }

    /**
     * An empty or null set counts as up to date. The loop stops at the first out-of-date resource.
     */
    protected boolean computeUpToDateAgainstAggregateInput(
    		Objects resolvedOutputObject, Set<Object> aggregatedInputEntries) {
        if (aggregatedInputEntries == null || aggregatedInputEntries.size() == 0) {
            return true;
        }

        boolean isUpToDate = true;
        Iterator<Object> resourceIter = aggregatedInputEntries.iterator();
        while (resourceIter.hasNext()) {
            Object currentResource = resourceIter.next();
            isUpToDate = computeUpToDateAgainstResource(resolvedOutputObject, currentResource);
            if(!isUpToDate) {
                break;
            }
        }
        String msg = isUpToDate ? "The existing output object is up-to-date against aggregated input." //$NON-NLS-1$
                : "The existing output object is out-of-date against aggregated input."; //$NON-NLS-1$
        log(msg, Project.MSG_VERBOSE);
        return isUpToDate;
    }

    
    /**
     * Only members and object briefs are compared. Any other resource counts as up to date and
     * logs an empty name. A resource that is both is handled as a member.
     */
    protected boolean computeUpToDateAgainstResource(Objects resolvedOutputObject, Object currentResource) {
        boolean isUpToDate = true;
        String resourceName = ""; //$NON-NLS-1$
        if (currentResource instanceof IISeriesHostMemberNameOnly) {
            IISeriesHostMemberNameOnly currentMember = (IISeriesHostMemberNameOnly) currentResource;
            isUpToDate = checkUpToDateForMemberSource(resolvedOutputObject, currentMember.getLibrary(),
                    currentMember.getFile(), currentMember.getName());
            resourceName = createQSYSMemberName(currentMember.getLibrary(), currentMember.getFile(),
                    currentMember.getName());
        } else if (currentResource instanceof IISeriesHostObjectBrief) {
            IISeriesHostObjectBrief currentObject = (IISeriesHostObjectBrief) currentResource;
            isUpToDate = checkUpToDateForObjectResource(resolvedOutputObject, currentObject.getLibrary(),
            		currentObject.getName(), currentObject.getType());
            resourceName = createQSYSObjectName(currentObject.getLibrary(),
            		currentObject.getName(), currentObject.getType(), 
					currentObject.getSubType());
        }
        
        String msg = isUpToDate ? "The existing output object is up-to-date against resource: " + resourceName
                : "The existing output object is out-of-date against resource: " + resourceName;
        log(msg, Project.MSG_VERBOSE);
        return isUpToDate;
    }

	/**
	 * Example: "MYLIB/PGM1 OBJTYPE(*PGM:RPGLE)". The attribute is left out when blank, giving
	 * "MYLIB/PGM1 OBJTYPE(*PGM)".
	 */
	private String createQSYSObjectName(String libName, String objName, String type, String subType) {
		StringBuffer nameBuffer = new StringBuffer(libName).append("/").append(objName).append(" OBJTYPE(").append(type); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    	if(subType != null && subType.trim().length() > 0) {
    		nameBuffer = nameBuffer.append(":").append(subType); //$NON-NLS-1$
    	}
    	nameBuffer = nameBuffer.append(")"); //$NON-NLS-1$
    	return nameBuffer.toString();
    }
    
    /**
     * Example: "MYLIB/QRPGLESRC(MBR1)".
     */
    private String createQSYSMemberName(String libName, String fileName, String objName) {
        StringBuffer nameBuffer = new StringBuffer(libName).append("/").append(fileName).append("(").append(objName).append(")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    	return nameBuffer.toString();
    }
    
    /**
     * Example: "Name:PGM1 Type:*PGM Attribute:RPGLE in libraries: MYLIB".
     */
    private String createSubsitutedObjectName(String libNames, String objName, String type, String subType) {
        StringBuffer nameBuffer = new StringBuffer("Name:").append(objName).append(" Type:").append(type); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
   	    if (subType != null && subType.trim().length() > 0) {
   		  nameBuffer = nameBuffer.append(" Attribute:").append(subType); //$NON-NLS-1$
   	    }
   	    nameBuffer.append(" in libraries: ").append(libNames); //$NON-NLS-1$
    	return nameBuffer.toString();
	}
    
    /**
     * Compares the timestamps of output object against dependent inputs
     * @param resolvedOutputObject
     * @param dependencyInputs
     * @param variableSubstitutionMap
     * @param auto
     * @return true if output object is up to date against the dependencies; 
     *         false otherwise
     */
    protected boolean computeUpToDateAgainstDependencies(Objects resolvedOutputObject, List<IBMIInput> dependencyInputs, 
            HashMap<String,String> variableSubstitutionMap, boolean auto) {
        // No dependencies means up to date. The inner loop stops at the first out-of-date
        // resource. Later inputs are still resolved but no longer compared.
        if(dependencyInputs == null || dependencyInputs.size() == 0) {
            //no dependencies to compare - dependencies are up to date
            return true;
        }
        
        boolean isUpToDate = true;
        
        for (int i = 0; i < dependencyInputs.size(); i++) {
            IBMIInput thisInput = dependencyInputs.get(i);
            Collection<Object> sourceResourceSet = resolveDependencyInputResources(thisInput, variableSubstitutionMap, inputResolver);
            
            for(Iterator<Object> iter = sourceResourceSet.iterator(); isUpToDate && iter != null && iter.hasNext(); ) {
                Object thisDependentResource = iter.next();
                isUpToDate = computeUpToDateAgainstResource(resolvedOutputObject, thisDependentResource);
                if(!isUpToDate) {
                    break;
                }

            }
        }
        
        // The auto flag changes only the log text.
        String msg = isUpToDate ? "The existing output object is up-to-date against " + (auto ? "(auto) " : "") + "dependencies." //$NON-NLS-1$ //$NON-NLS-2$
                : "The existing output object is out-of-date against " + (auto ? "(auto) " : "") + "dependencies."; //$NON-NLS-1$ //$NON-NLS-2$
        log(msg, Project.MSG_VERBOSE);
        
        return isUpToDate;
    }

 
    /**
     * Uses the IResolver to correctly resolve a dependency input.
     * 
     * @param dependencyInput
     *            dependencyInput to be resolved
     * @param variableSubstitutionMap
     *            Map used for mapping variables to values
     * @param inputResolver
     *            resolver which resolves the dependencyInput
     * @return resolved resources or an empty list if resolving failed
     */
    protected Collection<Object> resolveDependencyInputResources(
            IBMIInput dependencyInput,
            HashMap<String, String> variableSubstitutionMap,
            IBMIInputResolver inputResolver) {

        Collection<Object> sourceResources = null;
        try {
            // Any resolver failure is logged and gives an empty list. That input then adds no
            // comparisons and cannot make the output out of date.
            sourceResources = inputResolver.resolve(dependencyInput,
                    variableSubstitutionMap);
        } catch (Exception e) {
            log("Error occured when resolving " + dependencyInput.getId() + ": "
                    + e.toString(), Project.MSG_ERR);
            return Collections.EMPTY_LIST;
        }
        return sourceResources;
    }
    
    /**
     * Uses CompareIBMiTimestampTask to check whether the specified output object is
     * more up-to-date than a specific member.
     * 
     * @param resolvedOutputObject
     *            The specified lightweight output object after variable
     *            substitution
     * @param sourceMemberLibrary
     *            The library where the source member belongs to.
     * @param sourceMemberFile
     *            The source file where the source member belongs to.
     * @param sourceMemberName
     *            The name of the source member.
     * @return The flag indicating if the output object is more up-to-date than
     *         a specific member
     */
    protected boolean checkUpToDateForMemberSource(
            Objects resolvedOutputObject,
            String sourceMemberLibrary, String sourceMemberFile,
            String sourceMemberName) {

        // A fresh compare task for each check, with this task as parent and the same project. The
        // target is the output object and the source is one member.
        CompareIBMiTimestampTask upToDateTask = new CompareIBMiTimestampTask(
                this);
        Project myProject = getProject();
        upToDateTask.setProject(myProject);

        setupTargetForUpToDateTask(upToDateTask, resolvedOutputObject);

        setupMemberSetForUpToDateTask(upToDateTask, sourceMemberLibrary,
                sourceMemberFile, sourceMemberName);

        upToDateTask.execute();

        return upToDateTask.isUpToDate();
    }
    /**
     * Uses CompareIBMiTimestampTask to check whether the specified output object is
     * more up-to-date than a specific object.
     * 
     * @param resolvedOutputObject
     *            The specified output object after variable substitution.
     * @param sourceObjectLibrary
     *            The library where the source object belongs to.
     * @param sourceObjectName
     *            The name of the source object.
     * @param sourceObjectType
     *            The type of the source object.
     * @return The flag indicating if the output object is more up-to-date than
     *         a specific object.
     */
    protected boolean checkUpToDateForObjectResource(
            Objects resolvedOutputObject,
            String sourceObjectLibrary,
            String sourceObjectName, String sourceObjectType) {

        // Same as the member check, but the source is a single object of the given type.
        CompareIBMiTimestampTask upToDateTask = new CompareIBMiTimestampTask(
                this);
        Project myProject = getProject();
        upToDateTask.setProject(myProject);

        setupTargetForUpToDateTask(upToDateTask, resolvedOutputObject);

        setupObjectSetForUpToDateTask(upToDateTask, sourceObjectLibrary,
                sourceObjectName, sourceObjectType);

        upToDateTask.execute();

        return upToDateTask.isUpToDate();
    }

    /**
     * Setup the specified output object information to an CompareIBMiTimestampTask
     * to check if the target is more up-to-date than a specific member or
     * object.
     * 
     * @param upToDateTask
     *            The created CompareIBMiTimestampTask
     * @param resolvedOutputObject
     *            The specified output object after variable substitution
     */
    private void setupTargetForUpToDateTask(
            CompareIBMiTimestampTask upToDateTask,
            Objects resolvedOutputObject) {
        // The target filter carries library, name and type. The output's attribute takes no part
        // in the comparison.
        ITarget target = upToDateTask.createITarget();
        IObjectSet targetObjectSet = target.createIObjectSet();
        targetObjectSet.setProject(upToDateTask.getProject());
        targetObjectSet.setSystemref(_systemref);

        String libraryName = resolvedOutputObject.getLibrary();
        String objectName = resolvedOutputObject.getName();
        // The targetObjectSet will have only one file/library as a filter
        targetObjectSet.setLibrary(libraryName);
        // An IObjectPatternSet contains a single filter specifying the name of
        // a single object with it's type
        IObjectPatternSet objectPatternSet = targetObjectSet
                .createIObjectPatternSet();
        objectPatternSet.setProject(upToDateTask.getProject());
        IObjectNameEntry filter = (IObjectNameEntry) objectPatternSet.createInclude();
        filter.setName(objectName);
        filter.setType(resolvedOutputObject.getType());
        // The targetObjectSet contains only one filter
    }

    /**
     * Setup the specific object information to an CompareIBMiTimestampTask to check
     * if the target is more up-to-date than the object.
     * 
     * @param upToDateTask
     *            The given CompareIBMiTimestampTask
     * @param sourceObjectLibrary
     *            The library where the source object belongs to
     * @param sourceObjectName
     *            The source object name
     * @param sourceObjectType
     *            The source object type
     */
    private void setupObjectSetForUpToDateTask(
            CompareIBMiTimestampTask upToDateTask, String sourceObjectLibrary,
            String sourceObjectName, String sourceObjectType) {
        ISource source = upToDateTask.createISource();
        IObjectSet sourceObject = source.createIObjectSet();
        sourceObject.setProject(upToDateTask.getProject());
        sourceObject.setSystemref(_systemref);
        sourceObject.setLibrary(sourceObjectLibrary);
        // An IObjectPatternSet contains a single filter specifying the name of
        // a single object with it's type
        IObjectPatternSet sourceObjectPatternSet = sourceObject
                .createIObjectPatternSet();
        sourceObjectPatternSet.setProject(upToDateTask.getProject());
        IObjectNameEntry filter = (IObjectNameEntry) sourceObjectPatternSet.createInclude();
        filter.setName(sourceObjectName);
        filter.setType(sourceObjectType);
        // The sourceObject contains only one filter
    }

    /**
     * Setup the specific member information to an CompareIBMiTimestampTask to check
     * if the target is more up-to-date than the member.
     * 
     * @param upToDateTask
     *            The given CompareIBMiTimestampTask
     * @param sourceMemberLibrary
     *            The library where the source member belongs to
     * @param sourceMemberFile
     *            The source file where the source member belongs to
     * @param sourceMemberName
     *            The source member name
     */
    private void setupMemberSetForUpToDateTask(
            CompareIBMiTimestampTask upToDateTask, String sourceMemberLibrary,
            String sourceMemberFile, String sourceMemberName) {
        ISource source = upToDateTask.createISource();
        IMemberSet sourceMemberSet = source.createIMemberSet();
        sourceMemberSet.setProject(upToDateTask.getProject());
        sourceMemberSet.setSystemref(_systemref);
        sourceMemberSet.setLibrary(sourceMemberLibrary);
        sourceMemberSet.setFileName(sourceMemberFile);
        IMemberPatternSet mbrPatternSet = sourceMemberSet
                .createIMemberPatternSet();
        mbrPatternSet.setProject(upToDateTask.getProject());
        IMemberNameEntry memberFilter = (IMemberNameEntry) mbrPatternSet.createInclude();
        memberFilter.setName(sourceMemberName);
    }
   
    /**
     * Check if the specified output object is in current library
     * @param resolvedOutputObject output object
     * @param curlib Current library designated as the build library
     * @return True if the output object is in current library
     */
    private boolean isInCurLib(Objects resolvedOutputObject,String curlib) { 
        // The literal "*CURLIB" always counts as the build library. Other names are compared to it
        // ignoring case.
        String lib = resolvedOutputObject.getLibrary();
        if (lib.equalsIgnoreCase("*CURLIB")) { //$NON-NLS-1$
            return true;
        }
        if (lib.equalsIgnoreCase(curlib)) {
            return true;
        }
        return false;
    }


    /**
     * Find the (first) valid output object from the given library list.
     * 
     * @param substitutedOutputObject
     *            output object after variable substitution.
     * @return resolved output object from the specified library path
     */
    protected Objects resolveOutputObject(
            Objects substitutedOutputObject) {
        // Searches the substituted library, which may be a list, for the name, type and attribute.
        // Only the first match is used. An absent object gives null.
        if (substitutedOutputObject == null) {
            return null;
        }

        Objects reslovedOutputObject = null;

        IObjectSet thisObjectSet = (IObjectSet) createIResourceCollection(new IObjectSet());
        thisObjectSet.setProject(getProject());
        thisObjectSet.setSystemref(_systemref);
        // The targetObjectSet will have only one file/library as a filter
        thisObjectSet.setLibrary(substitutedOutputObject.getLibrary());
        // An IObjectPatternSet contains a single filter specifying the name of
        // a single object with it's type
        IObjectPatternSet thisObjectPatternSet = thisObjectSet
                .createIObjectPatternSet();
        thisObjectPatternSet.setProject(getProject());
        IObjectNameEntry filter = (IObjectNameEntry) thisObjectPatternSet.createInclude();
        filter.setName(substitutedOutputObject.getName());
        filter.setType(substitutedOutputObject.getType());
        filter.setObjectAttribute(substitutedOutputObject.getAttribute());

        // The targetObjectSet contains only one filter
        try {
            StringBuffer libWithDupObj = new StringBuffer();
            // Rejects the same name matched twice in the first matching library. Matches in other
            // libraries are allowed.
            if (!isValidMultipleOccurance(thisObjectSet)) {
                String msg = new StringBuffer("ERROR: Multiple matches found in library ").append(libWithDupObj).
                                   append(" for specified output: ").append( 
                                   createSubsitutedObjectName(
                                   substitutedOutputObject.getLibrary(), 
                                   substitutedOutputObject.getName(), 
                                   substitutedOutputObject.getType(), 
                                   substitutedOutputObject.getAttribute())).toString();
                log(msg, Project.MSG_ERR);
                throw new BuildException(msg);
            }

            /*
             * Enter the following loop to ascertain that there are matches in
             * the thisObjectSet
             */
            for (Iterator thisObjectsIterator = thisObjectSet.iterator(); thisObjectsIterator
                    .hasNext();) {
                Object thisObject = thisObjectsIterator.next();
                IISeriesHostObjectBrief curObject = (IISeriesHostObjectBrief) thisObject;
                // Only the first match is used.
                reslovedOutputObject = new Objects();
                // Only library, name and type are copied from the match. The attribute stays
                // unset.
                reslovedOutputObject.setLibrary(curObject.getLibrary());
                reslovedOutputObject.setName(curObject.getName());
                reslovedOutputObject.setType(curObject.getType());

                break;
            }
        } catch (Exception e) {
            log("Error: error occurred when looking up output object: "
                    + e.toString(), Project.MSG_ERR);
        }
        return reslovedOutputObject;
    }

    /**
     * The match cannot be in the same library. Further case 1: the
     * thisobjectSet contains only 0 or 1 object input, no search for multiple
     * occurrence (only valid for outputobject const); case 2: the expectedobj
     * contains dependency, need to scan through all to find the multiple
     * occurrence AND make sure only one object in thisSet for each library
     * [could be ok]
     */
    private boolean isValidMultipleOccurance(IObjectSet thisObjectSet) {
        // Compares only entries from the first match's library, trimmed and case-insensitive, and
        // the object name exactly. Zero or one match is valid. Any exception counts as valid.
        try {
            HashMap<String, Set<String>> resolvedObjects = new HashMap<String, Set<String>>();

            Iterator thisObjectsIterator = thisObjectSet.iterator();
            Object thisObject = null;
            IISeriesHostObjectBrief curObject = null;

            // Always log the first object
            String firstMatchLibName = null;
            String objName = null;
            Set<String> nameSet = null;
            if (thisObjectsIterator.hasNext()) {
                thisObject = thisObjectsIterator.next();
                curObject = (IISeriesHostObjectBrief) thisObject;

                firstMatchLibName = curObject.getLibrary().trim();
                objName = curObject.getName();
                nameSet = new HashSet<String>();
                nameSet.add(objName);
                resolvedObjects.put(firstMatchLibName, nameSet);
            }

            boolean isValid = true;

            while (thisObjectsIterator.hasNext()) {
                thisObject = thisObjectsIterator.next();
                curObject = (IISeriesHostObjectBrief) thisObject;
                String libName = curObject.getLibrary();
                // If the library name already exists in the look up table,
                // check if the object also exists. If duplicate obj exists,
                // return false
                if (libName.trim().equalsIgnoreCase(firstMatchLibName)) {
                    objName = curObject.getName();
                    nameSet = (Set<String>) resolvedObjects
                            .get(firstMatchLibName);
                    if (nameSet != null) {
                        if (nameSet.contains(objName)) {
                            isValid = false;
                            return isValid;
                        }
                    }
                }
            }
            return isValid;
        } catch (Exception e) {
            log("Error: " + e.toString(), Project.MSG_ERR);
        }
        return true;
    }

    /**
     * Assign attributes associated with the IBMIResource.
     * 
     * @param currentResource the sequential resource
     * @param variableSubstitutionMap the map receiving the variables
     */
    protected void resolveInternalVariables(
    		Object currentResource, HashMap<String, String> variableSubstitutionMap) {
        // Members set &N, &F, &L and &X. Objects set only &N, &L and &X. cleanupInternalVariables
        // removes all four after each item.
        if (currentResource instanceof IISeriesHostMemberNameOnly) {
            IISeriesHostMemberNameOnly currentObject = (IISeriesHostMemberNameOnly) currentResource;

        	// &N = Simple member name
        	// &F = File name
        	// &L = Library name
        	// &X = Text description

        	// Put the variables to the map
            variableSubstitutionMap.put("&N", currentObject.getName()); //$NON-NLS-1$
            variableSubstitutionMap.put("&F", currentObject.getFile()); //$NON-NLS-1$
            variableSubstitutionMap.put("&L", currentObject.getLibrary()); //$NON-NLS-1$
            IISeriesHostObjectBrief currentBrief = (IISeriesHostObjectBrief) currentResource;
            variableSubstitutionMap.put("&X", (currentBrief != null) ? currentBrief.getDescription() : ""); //$NON-NLS-1$
        } else if (currentResource instanceof IISeriesHostObjectBrief) {
            IISeriesHostObjectBrief currentObject = (IISeriesHostObjectBrief) currentResource;

        	// &N = Simple object name
        	// &L = Library name
        	// &X = Text description

        	// Put the variables to the map
            variableSubstitutionMap.put("&N", currentObject.getName()); //$NON-NLS-1$
            variableSubstitutionMap.put("&L", currentObject.getLibrary()); //$NON-NLS-1$
            variableSubstitutionMap.put("&X", currentObject.getDescription()); //$NON-NLS-1$
        }
    }

    protected void cleanupInternalVariables(
    		HashMap<String, String> variableSubstitutionMap) {
        // Removes the per-item values so they cannot be substituted into a later item's output
        // name or commands.
        if ((variableSubstitutionMap.get("&N")) != null) { //$NON-NLS-1$
            variableSubstitutionMap.remove("&N"); //$NON-NLS-1$
        }
        if ((variableSubstitutionMap.get("&F")) != null) { //$NON-NLS-1$
            variableSubstitutionMap.remove("&F"); //$NON-NLS-1$
        }
        if ((variableSubstitutionMap.get("&L")) != null) { //$NON-NLS-1$
            variableSubstitutionMap.remove("&L"); //$NON-NLS-1$
        }
        if ((variableSubstitutionMap.get("&X")) != null) { //$NON-NLS-1$
            variableSubstitutionMap.remove("&X"); //$NON-NLS-1$
        }
    }

    /**
     * This is the helper method used for performing Build, resolving internal
     * variables (such as &N and &F).
     * 
     * @param processes
     *            the list of IBMIProcess to run
     */
    protected void runProcessCommands(
            Collection<IBMIProcess> processes,
            HashMap<String, String> variableSubstitutionMap) {

        // Processes run in collection order, and each process runs its commands in declared order.
        // Variables are substituted just before each command runs, so the current item's values
        // apply.
        Iterator<IBMIProcess> processIter = processes.iterator();

        while (processIter.hasNext()) {
            // for each process, run the list of commands defined in order
            IBMIProcess process = processIter.next();
            List<ICommand> commands = process.getCommands();
            
            for (int i = 0; i < commands.size(); i++) {
                ICommand thisCommand = commands.get(i);
                String command = thisCommand.getCommandString();
                command = VariableUtil.substituteVars(command,
                        variableSubstitutionMap, this);
                runCommand(command);
            }
        }
    }

    public void setResolvedVariablesMap(
            HashMap<String, String> variableSubstitutionMap) {
        // The map is kept by reference. &-variables this task adds or removes also change the
        // caller's map.
        this.variableSubstitutionMap = variableSubstitutionMap;

    }

    public void setCurrentIterativeResource(Object targetResource) {
        currentIterativeResource = targetResource;
    }

    public void setAggregatedInputs(List<IBMIInput> resources) {
        aggregatedInputs = resources;
    }

    public void setDependencyInputs(List<IBMIInput> resources) {
        this.dependencyInputs = resources;
    }

    public void setInputResolver(IBMIInputResolver inputResolver) {
        this.inputResolver = inputResolver;
    }

    public Object getCurrentIterativeResource() {
        return currentIterativeResource;
    }

    public List<IBMIInput> getAggregatedInputs() {
        return aggregatedInputs;
    }

    public List<IBMIInput> getDependencyInputs() {
        return dependencyInputs;
    }

    public IBMIInputResolver getInputResolver() {
        return inputResolver;
    }
    
    private void processLinkInputFile() {
    	Object resource = getCurrentIterativeResource();
    	// Applies only when introspection is requested and the current resource is a member.
    	if (needsintrospection && resource != null && resource instanceof ISeriesHostMemberBasic) {
    		ISeriesHostMemberBasic m = (ISeriesHostMemberBasic)resource;
    		try {
	    		Map<String,String> args = TaskUtils.parseLinkFile(getAS400(), getAS400().getCcsid(),
	    				m.getLibrary(), m.getFile(), m.getName());
	            for (Map.Entry<String, String> e : args.entrySet()) {
	                // Each link attribute becomes a variable with "&" in front, so key "ACTGRP"
	                // becomes "&ACTGRP".
	                variableSubstitutionMap.put("&" + e.getKey(), e.getValue()); //$NON-NLS-1$
	                log(NLS.bind(Messages.TX_LINK_ATTRIBUTE_VARIABLE, e.getKey(), e.getValue()), Project.MSG_VERBOSE);
	            }
    		} catch (Exception e) {
            
    		}
    	}
    }

    /**
     * A bucket counts as empty when it has no processes or none of them has a command.
     */
    private boolean isEmptyProcessBucket(Collection<IBMIProcess> processes) {
        Iterator<IBMIProcess> iter = processes.iterator();
        if (!iter.hasNext()) {
            return true;
        }
        while (iter.hasNext()) {
            IBMIProcess process = iter.next();
            if (process.getCommands().size() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hook for generating relations for the given target. It currently does
     * nothing.
     * 
     * @param expectedOutputObject
     *            The given target
     */
    private void checkAndGenerateRelations(Objects expectedOutputObject) {
    }

    public void setBuildSpecTargetName(String n) {
        buildSpecTargetName = n;
    }

    public String getBuildSpecTargetName() {
        return buildSpecTargetName;
    }

    // Hold the specified output object
    public void setOutputObject(Objects outputObject) {
        this.specifiedOutputObject = outputObject;
    }
    
    public String getSearchpath() {
		return searchpath;
	}

    // Search path support
	public void setSearchpath(String searchpath) {
		this.searchpath = searchpath;
	}
	
	// Variables should be accessible by subclasses...
	public HashMap<String, String> getSubstitutionMap() {
		return variableSubstitutionMap;
	}
	
    // Translation specific taskdef arguments
    private String loadlibrary = ""; //$NON-NLS-1$
    public void setLoadlibrary(String n) {
        this.loadlibrary = n;
    }

    private String outputlibrary = ""; //$NON-NLS-1$
    public void setOutputlibrary(String n) {
        this.outputlibrary = n;
    }
    
    /**
     * Library used for introspection work. It is created in postProcessRun if missing.
     */
    private String temporarylibrary = "QTEMP"; //$NON-NLS-1$
    public void setTemporarylibrary(String n) {
        this.temporarylibrary = n;
    }
    
    private boolean needCleanup = true;
    
    public void setCleanupFlag(boolean n) {
    	needCleanup = n; 
    }

    /**
     * Clears the shared base time and tag so the next build queries the sign-on date again and
     * makes a new tag. Without it, a later build in the same JVM reuses both.
     */
    public static void resetBuildTimers() {
    	baseDateStamp = null;
    	tagBuildId = null;
    }

    // Convert list of filter strings to list of one IBMIInput.
    protected IBMIInput convertToIBMIInput(List<ISeriesAbstractFilterString> fs) {
    	// Every filter goes into one include of one input. Filters of other kinds are skipped.
    	IBMIInput iBMIInput = new IBMIInput();
    	IBMIInclude inc = iBMIInput.createInclude();
    	for (ISeriesAbstractFilterString filter : fs) {
    		if (filter instanceof ISeriesMemberFilterString) {
    			Members m = inc.createMembers();
    			m.setLibrary(((ISeriesMemberFilterString)filter).getLibrary());
    			m.setFile(((ISeriesMemberFilterString)filter).getFile());
    			m.setName(((ISeriesMemberFilterString)filter).getMember());
    			m.setType(((ISeriesMemberFilterString)filter).getMemberType());
    			log("  Member_filter[" + filter.toString() + "]", Project.MSG_VERBOSE);
    		} else if (filter instanceof ISeriesObjectFilterString) {
    			Objects obj = inc.createObjects();
    			obj.setLibrary(((ISeriesObjectFilterString)filter).getLibrary());
    			obj.setName(((ISeriesObjectFilterString)filter).getObject());
    			// Convert "type:attr" to "type"
    			String objType = ((ISeriesObjectFilterString)filter).getObjectType();
    			// Splits "type:attr". "*PGM:RPGLE" gives type "*PGM" and attribute "RPGLE".
    			// "*FILE" gives type "*FILE" and attribute "*".
    			int indx = objType.indexOf(":");
    			obj.setType(indx < 0 ? objType : objType.substring(0, indx));
    			obj.setAttribute(indx < 0 ? "*" : objType.substring(indx+1));
    			log("  Object_filter[" + filter.toString() + "]", Project.MSG_VERBOSE);
    		} else if (filter instanceof ISeriesLibraryFilterString) {
    			// A library filter makes an Objects entry that sets only the library.
    			Objects lib = inc.createObjects();
    			lib.setLibrary(((ISeriesLibraryFilterString)filter).getLibrary());
    			log("  Library_filter[" + filter.toString() + "]", Project.MSG_VERBOSE);
    		}
    	}
    	return iBMIInput;
    }
 }
