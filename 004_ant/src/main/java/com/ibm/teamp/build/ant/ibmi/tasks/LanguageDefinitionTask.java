package com.ibm.teamp.build.ant.ibmi.tasks;

import com.ibm.etools.iseries.comm.interfaces.IISeriesHostMemberNameOnly;
import com.ibm.etools.iseries.comm.interfaces.IISeriesHostObjectBrief;
import com.ibm.iant.taskdefs.build.IBMIBuildTaskUtils;
import com.ibm.iant.taskdefs.build.IBMIInputResolver;
import com.ibm.iant.types.Members;
import com.ibm.iant.types.Objects;
import com.ibm.iant.types.build.IBMIInclude;
import com.ibm.iant.types.build.IBMIInput;
import com.ibm.team.enterprise.build.ant.internal.utils.SimulationUtil;
import com.ibm.teamp.build.ant.ibmi.internal.TaskUtils;
import com.ibm.teamp.build.ant.ibmi.types.IBMIVariable;
import com.ibm.teamp.build.ant.ibmi.types.Variables;
import com.ibm.teamp.build.ant.internal.messages.Messages;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.eclipse.osgi.util.NLS;

/**
 * Build language task that executes inside the IBM i-hosted Ant container.
 * The LanguageDefinitionTask establishes the context for building a language
 * and runs the list of Translators referenced by its nested task references.
 * 
 * Before a Translator is called, a set of variables is prepared from:
 * 
 * (1) the search path, source library and object library of the task
 *     (&SP, &SRCLIB, &OBJLIB);
 * (2) the global and target variables declared in the build.xml;
 * (3) the resolved *AGGREGATE inputs, exposed as &id.*NAME and &id.*QUALIFIED_NAME;
 * (4) the variables declared on each task reference.
 */
public class LanguageDefinitionTask extends AbstractDependencyTask
{
    private Objects outputPF = null;

    private Inputs inputs = null;

    private TaskRefs taskrefs;

    private Variables globalvariables;

    private Variables targetvariables;

    private String loadlibrary = "";
    
    private String outputlibrary = "";
    
    public static final String SEARCH_PATH_VARIABLE_NAME = "&SP";
    
    public static final String SRC_LIB_VARIABLE_NAME = "&SRCLIB";
    
    public static final String OBJ_LIB_VARIABLE_NAME = "&OBJLIB";
    
    private Iterator<IBMIInput> iBMIInputs;

    private IBMIInput iterateInput; // only 1 or none

    private List<IBMIInput> aggregateInputs;

    private List<IBMIInput> dependencyInputs;
    
    private String id;

    /**
     * Nested <inputs> element. It holds the input declarations in the order they were created,
     * which is also the order in which categorizeInputs reads them.
     */
    public class Inputs
    {
        /**
         * Describes the input declared for the source to be compiled
         */
        public Vector<IBMIInput> iBMIInputs = new Vector<IBMIInput>();

        /**
         * Creates a new input for a Translator input list. The parent LanguageDefinitionTask has a nested
         * set of IBMIInputs with a name of <input>.
         * @return the IBMIInput created; call setter methods on the returned IBMIInput to set the configurable parameters
         * of the IBMIInput (such as the type of resource represented by the IBMIInput).
         */
        public IBMIInput createInput()
        {
            IBMIInput iBMIInput = new IBMIInput();
            iBMIInputs.add(iBMIInput);
            return iBMIInput;
        }

        /**
         * Returns all nested inputs that were present in the language definition.
         * @return iterator over all the inputs defined for a given Translator context.
         */
        public Iterator<IBMIInput> iterator()
        {
            return iBMIInputs.iterator();
        }
    }

    /**
     * Nested element that holds the task references in declaration order. Translators run in this
     * order.
     */
    public class TaskRefs
    {
        private final Vector<TaskRef> taskrefs = new Vector<TaskRef>();

        /**
         * Creates a new task reference (Translator Task reference). The parent LanguageDefinitionTask has a nested
         * set of TaskRefs with a name of taskref.
         * 
         * @return a TaskRef (Translator reference object) for the parent LanguageDefinitionTask.
         */
        public TaskRef createTaskRef()
        {
            TaskRef taskref = new TaskRef();
            taskrefs.add(taskref);
            return taskref;
        }

        /**
         * Returns an iterator over all of the nested task references (Translator tasks) associated with the 
         * LanguageDefinitionTask.
         * 
         * @return an iterator over all of the nested task references (Translator tasks) associated with the 
         * LanguageDefinitionTask.
         */
        public Iterator<TaskRef> iterator()
        {
            return taskrefs.iterator();
        }
    }

    /**
     * Names a translator through its project reference id, and optionally holds the variables
     * passed only to that translator.
     */
    public class TaskRef
    {
        private String taskId;

        private Variables variables;

        /**
         * Method setTaskId set the name of the Translator (Task) to be executed by the task reference (TaskRef object).
         * @param taskId name of the Ant Task that represents a Translator.
         */
        public void setTaskId(String taskId)
        {
            this.taskId = taskId;
        }

        /**
         * Method getTaskId identifies the name of the Translator (Task) to be executed by the task reference.
         * @return String value for the taskId property in a Translator task reference.
         */
        public String getTaskId()
        {
            return this.taskId;
        }

        /**
         * Method createVariables establishes a new set of variables for the task reference, which are
         * passed to the associated Translator.
         * @return the new set of variables for this task reference.
         */
        public Variables createVariables()
        {
            // Replaces any earlier variables of this reference, so only the last declared set is
            // used.
            this.variables = new Variables();
            return variables;
        }

        /**
         * Method getVariables returns all of the variables that have been assigned as name/value pairs 
         * for the Translator given by this task reference.
         *  
         * @return Variables object for this task reference, or null if none were declared. 
         */
        public Variables getVariables()
        {
            return this.variables;
        }
    }

    public Inputs createInputs()
    {
        // Reuses the existing Inputs, so repeated <inputs> elements add to a single list.
        if (this.inputs == null)
            this.inputs = new Inputs();

        return this.inputs;
    }

    /**
     * Creates the output object associated with the Language Definition task.
     * 
     * @return an Objects instance describing the output library and object name.
     * 
     */
    public Objects createOutput()
    {
        // Each call replaces the previous output, so only the last declared one is used.
        this.outputPF = new Objects();
        return outputPF;
    }

    public TaskRefs createTaskRefs()
    {
        // Each call replaces the previous TaskRefs, so only the task references of the last
        // declared element are run.
        this.taskrefs = new TaskRefs();
        return taskrefs;
    }

    public Variables createGlobalvariables()
    {
        this.globalvariables = new Variables();
        return this.globalvariables;
    }

    public Variables createVariables()
    {
        // Each call replaces the previous target variables. The same applies to
        // createGlobalvariables.
        this.targetvariables = new Variables();
        return this.targetvariables;
    }

    /**
     * Method execute is called when an ANT Task is activated in an ANT Target.
     * When executing for this particular Task, it means that a new context for build of a Language
     * is being established, and that a list of Translators is associated with the work to
     * be done.
     * 
	 * @throws BuildException to indicate an error or internal problem.
     */
    @Override
    public void execute() throws BuildException
    {
    	/*
    	 * If we're only simulating, no need to check/prepare anything.
    	 * It's ok to simply return here.
    	 */
    	if (SimulationUtil.isSimulationMode()) return;
    	
    	
        // A missing id is replaced by "UNKNOWN", and the later messages use that value. The system
        // name and user id are only logged when an id was given.
        if( this.id == null )
        {
        	this.setId( "UNKNOWN" );
        	this.log ( Messages.LD_NO_ID , Project.MSG_INFO );
        }
        else
        {
        	String message = NLS.bind( Messages.LD_EXECUTE, new Object[]{this.getId(),
	                loadlibrary, 
	                outputlibrary,
	                this.getAS400().getSystemName(),
	                this.getAS400().getUserId()});
	    
	    	this.logTS( message, Project.MSG_INFO );
        }
        
        /*
         * If "com.ibm.team.enterprise.ibmi.build.overrideLibl" is set to true, 
         * then call simpleConfigureLibList instead of configureLibList
         */
        String useExternalLibListProp = getProject().getProperty("com.ibm.team.enterprise.ibmi.build.overrideLibl");
        boolean useExternalLibList = false;
        
        // The override is applied only when the property is exactly "true", ignoring case. Any
        // other value, or no value, uses configureLibList.
        if ( (useExternalLibListProp != null)  && (useExternalLibListProp.equalsIgnoreCase("true")) )
        {
        	useExternalLibList = true;
	   	}

        if (useExternalLibList == true)
        {
        	simpleConfigureLibList(loadlibrary, outputlibrary, null, this);
        }
        else
        {
        	configureLibList(loadlibrary, outputlibrary, null, this);
        }
        
        TaskUtils.configureTask(this);
       
        
        // With no task references, only an error is logged and execute returns normally. By then
        // the library list and task configuration have already been applied.
        if (this.taskrefs == null)
        {
            this.log(NLS.bind(Messages.LD_NO_TRANSLATORS, this.getId()), Project.MSG_ERR);
            return;
        }

        /*
         * As a result of resolving the *AGGREGATE inputs, we will produce a map of
         * variables to be passed to children.  Each item in the map will
         * contain the id of an input + tag (e.g., "&1.*NAME" or "&1.*QUALIFIED_NAME")
         * as the key, and the value will be a space separated string containing the
         * names of the resources found for the input.
         * 
         * key         value
         * -----       ------
         * &1.*NAME    "XXX YYY ZZZ"
         */
        HashMap<String,String> inputTypeVariableSubstitutionMap = new HashMap<String,String>();
        
        // This must run before hasIterateInput and the aggregate resolution below, because it is
        // what fills iterateInput, aggregateInputs and dependencyInputs.
        this.categorizeInputs();

        HashMap<String,String> variableSubstitutionMap = new HashMap<String,String>();

        
        if (globalvariables == null)
        	globalvariables = new Variables();
        
        if (targetvariables == null)
        	targetvariables = new Variables();
        
        // Runs before the inputs are resolved, because the resolver is given this same map.
        this.populateGlobalAntTargetVariables(variableSubstitutionMap, globalvariables, targetvariables); 

        /*
         *   THE *ITERATE AND *AGGREGATE INPUTS ARE RESOLVED HERE...
         */
        IBMIInputResolver resolver = new IBMIInputResolver(getProject(), this._systemref);
        
        if (hasIterateInput())
        {
            try
            {
                resolver.resolve(this.iterateInput, variableSubstitutionMap);
            }
            catch (Exception e)
            {
                BuildException exception;
                String msg;
                
                // A BuildException keeps its own location. Any other exception is wrapped with
                // this task's location. The "(1)", "(2)" and "(3)" prefixes show which resolution
                // step logged the error.
                if (e instanceof BuildException)
                {
                    exception = (BuildException)e;
                    msg = e.getMessage();
                }
                else
                {
                    msg = e.getMessage();
                    exception = new BuildException(e.getMessage(), getLocation());
                }
                
                String location = exception.getLocation().toString();
                this.log(NLS.bind("(1)" + Messages.LD_X_2, msg, location),
                         Project.MSG_ERR);
                throw exception;
            }
        }
        
        if (this.aggregateInputs != null)
        {
            Iterator<IBMIInput> iter = this.aggregateInputs.iterator();
            
            while( iter.hasNext() )
            {
                IBMIInput input = iter.next();
                
                try
                {
                    resolver.resolve(input, variableSubstitutionMap);
                }
                catch (Exception e)
                {
                    BuildException exception;
                    String msg;
                    
                    if (e instanceof BuildException)
                    {
                        exception = (BuildException)e;
                        msg = e.getMessage();
                    }
                    else
                    {
                        msg = e.getMessage();
                        exception = new BuildException(e.getMessage(), getLocation());
                    }
                    
                    String location = exception.getLocation().toString();
                    this.log(NLS.bind("(2)" + Messages.LD_X_2, msg, location),
                            Project.MSG_ERR);
                    throw exception;
                }
                
            }

			/*
			 * Build the &id.*NAME / &id.*QUALIFIED_NAME values of the aggregate inputs
			 * and substitute them into the variables that reference them.
			 */
            resolveAggregateInputVariables(this.aggregateInputs, resolver, inputTypeVariableSubstitutionMap);
            
            // Must run after resolveAggregateInputVariables, which fills
            // inputTypeVariableSubstitutionMap from the resolver's results. That in turn needs
            // every aggregate input to be resolved first.
            mergeVariables(inputTypeVariableSubstitutionMap, variableSubstitutionMap);
           
        }
        /*
         *   NOW WE HAVE THE INPUTS RESOLVED TO RUNTIME RESOURCES AND PROCESSING CAN BEGIN
         */        
        if (hasIterateInput())
        {
            Collection<Object> iterativeSourceResourceSet;
            
            iterativeSourceResourceSet = resolver.getResolvedResource(this.iterateInput);
            
            try
            {
            	Iterator<Object> iter = iterativeSourceResourceSet.iterator();
            	
                // With resolved resources, every task reference runs once per resource, in order.
                // The method returns without reaching the no-input warning below.
                if (iter.hasNext()) // source object(s) are available
                {
                    /*
                     * The translators are run once for every resolved resource of the
                     * *ITERATE input, which is passed as currentIterativeResource.
                     */
                    while( iter.hasNext() )
                    {
                        Object currentResource = iter.next();
                       
                        executeCommandSets(this.taskrefs,
                                           currentResource,
                                           this.aggregateInputs, // *AGGREGATE inputs
                                           this.dependencyInputs, // *DEPENDENCY inputs
                                           variableSubstitutionMap,
                                           inputTypeVariableSubstitutionMap,
                                           resolver);
                    }
                    
                    return;
                }
                else // source object(s) were not found - check if this is an include linking scenario...
                {
                	/*
                	 *  In the include linking scenario the member type of the first include
                	 *  of the *ITERATE input ends with ".EELNK"; the translators then run
                	 *  once without an iterative resource.
                	 */
                	Iterator<IBMIInclude> includeIterator = this.iterateInput.getIncludeIterator();
                    if (includeIterator != null) 
                    {
                    	if (includeIterator.hasNext()) 
                    	{
                    		IBMIInclude inc = includeIterator.next();
                    		if (inc != null) 
                    		{
                    			Iterator<Members> membersIterator = inc.membersIterator();
                    			if (membersIterator != null)
                    			{
                            	    if (membersIterator.hasNext())
                                    {
                            	        Members m = membersIterator.next();	
                            	        if (m.getType().toUpperCase().endsWith(".EELNK") )
                                        {
                                    	   executeCommandSets(this.taskrefs,
                                                null, // <-- there is no iterate source for this class of scenario since its include linking.
                                                this.aggregateInputs,
                                                this.dependencyInputs,
                                                variableSubstitutionMap,
                                                inputTypeVariableSubstitutionMap,
                                                resolver);
                                    	   return;
                                        }
                            	    }
                    			}
                    		}       		
                    	}
                    }
                }

            	this.log(Messages.LD_II_NO_RESOLVED_INPUTS,Project.MSG_WARN);    

            }
            catch( BuildException e)
            {
               throw e;            	
            }
            catch( Exception e)
            {
            	this.log( NLS.bind("(1)" + Messages.LD_X_1,e.toString()),Project.MSG_ERR);
            	throw new BuildException(e, getLocation());
            }
        }
        else //(!hasIterateInput())
        {
            executeCommandSets(this.taskrefs,
                               this.aggregateInputs,
                               this.dependencyInputs,
                               variableSubstitutionMap,
                               inputTypeVariableSubstitutionMap,
                               resolver);
        }
    }

    /**
     * Null, or a blank library or name, counts as no output.
     */
    private boolean isEmptyOutput(Objects output)
    {
        if (null == output)
        {
            return true;
        }
        
        if (output.getLibrary().trim().length() == 0 ||
            output.getName().trim().length() == 0)
        {
            return true;
        }
        
        return false;
    }

    /**
     * Method categorizeInputs separates the inputs declared for a given Translator usage
     * into the iterate input, the aggregate inputs and the dependency inputs.
     * 
     * There may be 0 or 1 iterate inputs, and 0 or more aggregate and dependency inputs.
     *
     */
    protected void categorizeInputs()
    {
        // Types other than *ITERATE, *AGGREGATE and *DEPENDENCY are ignored without a message. The
        // type is compared after trimming and ignoring case. With no inputs, all three categories
        // stay null.
        if (this.inputs == null)
            this.iBMIInputs = null;
        else
            this.iBMIInputs = this.inputs.iterator();
        
        if (this.iBMIInputs == null)
        {
            this.log(Messages.LD_NO_INPUT, Project.MSG_INFO);
            return;
        }
        
        while( this.iBMIInputs.hasNext() )
        {
            IBMIInput currentInput = this.iBMIInputs.next();
            
            String type = currentInput.getType().trim();

            if (type.equalsIgnoreCase("*ITERATE"))
            {
                // At most one *ITERATE input is allowed. A second one fails the build before
                // anything is resolved.
                if (this.iterateInput == null)
                {
                    this.iterateInput = currentInput;
                }
                else
                {
					/*
					 * At this point we are unable to provide file and line numbers 
					 */
                    throw new BuildException(Messages.LD_II_ONLY_ONE_ALLOWED);
                }
            }
            else if (type.equalsIgnoreCase("*AGGREGATE"))
            {
                if (this.aggregateInputs == null)
                {
                    this.aggregateInputs = new Vector<IBMIInput>();
                }
              
                this.aggregateInputs.add(currentInput);
            }
            else if (type.equalsIgnoreCase("*DEPENDENCY"))
            {
                if (this.dependencyInputs == null)
                {
                    this.dependencyInputs = new Vector<IBMIInput>();
                }
                
                this.dependencyInputs.add(currentInput);
            }
        }
    }


    /**
     * Method executeCommandSets will set the inputs, variables and outputs for a list of Translators, 
     * after the inputs are categorized by type, and runs them without an iterative resource.
     * @param taskrefs a collection of one or more Translator instances identified by name, variables and outputs
     * @param aggregateInputs multiple resources that should be provided to each translator that is executing
     * @param variableSubstitutionMap map of other potential variables that may be eligible for substitution
     */
    protected void executeCommandSets(TaskRefs taskrefs, List<IBMIInput> aggregateInputs, List<IBMIInput> dependencyInputs,
            HashMap<String,String> variableSubstitutionMap, HashMap<String,String> inputTypeVariableSubstitutionMap, IBMIInputResolver resolver)
    {
    	// Same as the full form, with no iterative resource, so each translator gets null as its
    	// current resource.
    	executeCommandSets (taskrefs, null, aggregateInputs, dependencyInputs,
    			variableSubstitutionMap, inputTypeVariableSubstitutionMap,
    			resolver);
    	
    }

    /**
     * Method executeCommandSets will set the inputs, variables and outputs for a list of Translators, 
     * after the inputs are categorized by type, and then runs each Translator.
     * Translator references without a task id or without a matching project reference are logged and skipped.
     * @param taskrefs a collection of one or more Translator instances identified by name, variables and outputs
     * @param currentIterativeResource the current resource of the *ITERATE input, or null
     * @param aggregateInputs multiple resources that should be provided to each translator that is executing
     * @param variableSubstitutionMap map of other potential variables that may be eligible for substitution
     */
    protected void executeCommandSets(TaskRefs taskrefs,
                                      Object currentIterativeResource,
                                      List<IBMIInput> aggregateInputs,
                                      List<IBMIInput> dependencyInputs,
                                      HashMap<String,String> variableSubstitutionMap,
                                      HashMap<String,String> inputTypeVariableSubstitutionMap,
                                      IBMIInputResolver resolver)
    {
        if (taskrefs == null)
            return;
        
        Iterator<TaskRef> iter = taskrefs.iterator();
        
        while( iter.hasNext() )
        {
            TaskRef taskref = iter.next();
            
            String taskId = taskref.getTaskId();
            
            if (taskId == null)
            {
                this.log(Messages.LD_TRANSLATOR_WITHOUT_REFID, Project.MSG_ERR);
                continue;
            }

            // The translator is an existing project reference, so the same instance is
            // reconfigured on every call, including once per iterated resource. References that
            // are not a TranslationTask are skipped without a message.
            Object obj = getProject().getReference(taskId);
            
            if (obj == null)
            {
                this.log(NLS.bind(Messages.LD_TRANSLATOR_NOT_FOUND, taskId), Project.MSG_ERR);
            }
            else if (obj instanceof TranslationTask)
            {
				TranslationTask bMIGenericBuildTask = (TranslationTask) obj;
                
                bMIGenericBuildTask.setCurrentIterativeResource(currentIterativeResource);
                bMIGenericBuildTask.setLoadlibrary(this.loadlibrary);
                bMIGenericBuildTask.setOutputlibrary(this.outputlibrary);
                
                // Null lists are replaced by empty vectors for this call only, so translators
                // never receive null. The fields of this task remain null.
                if (aggregateInputs == null)
                    aggregateInputs = new Vector<IBMIInput>();
                bMIGenericBuildTask.setAggregatedInputs(aggregateInputs);
                
                if (dependencyInputs == null)
                    dependencyInputs = new Vector<IBMIInput>();
                bMIGenericBuildTask.setDependencyInputs(dependencyInputs);
                
                // setOutputObject is only called when both the library and the name are non-blank.
                // Otherwise the translator instance is left as it was.
                if (!isEmptyOutput(this.outputPF))
                {
					bMIGenericBuildTask.setOutputObject(this.outputPF);
                }
                
                /*
                 * Get this translator's local variables and resolve them, then set
                 * the resolved variables collection in the translator - this collection
                 * represents all of the resolved variables by name:
                 */
                Variables localVariables = taskref.getVariables();
                HashMap<String,String> finalResolvedVariables =
                        this.resolveTaskLevelVariables(localVariables, variableSubstitutionMap, inputTypeVariableSubstitutionMap);
               
                bMIGenericBuildTask.setResolvedVariablesMap(finalResolvedVariables);
                
                /*
                 * During execution, Translators might need to reference resolved Inputs. For
                 * convenience, we make the IBMIInputResolver available as it holds a reference
                 * to all resolved inputs:
                 */
				bMIGenericBuildTask.setInputResolver(resolver);
                bMIGenericBuildTask.setSystemref(this._systemref);
                bMIGenericBuildTask.setTranslatorname(taskId);
                
                /*
                 * This executes the Translator
                 */
                bMIGenericBuildTask.perform();
            }
        }
    }

	
    /**
     * Method populateGlobalAntTargetVariables fills the given map with the search path, source
     * library and object library variables, followed by the global and target variables
     * declared in the build.xml.
     * 
	 * @param parametersMap properties for substitution into runtime parameters; updated with the new entries
	 * @param globalVariables the variables defined in the top level definitions within the build.xml;
	 * only those of type *STRING are added
	 * @param targetVariables these are variables defined within the build.xml at the target (component) level;
	 * *STRING values starting with '&' are looked up in the map, *INPUT values become "&value.format"
     */
	public void populateGlobalAntTargetVariables(
			HashMap<String, String> parametersMap,
			Variables globalVariables,
			Variables targetVariables)
	{

        // Example: a loadlibrary of "SRCLIB1" and an outputlibrary of "OBJLIB1" give &SP =
        // "SRCLIB1 OBJLIB1". Both fields default to "", so an unset library never shows up as
        // "null". A global or target variable with the same name overwrites these entries.
        parametersMap.put(SEARCH_PATH_VARIABLE_NAME, this.loadlibrary + " " + this.outputlibrary);
        parametersMap.put(SRC_LIB_VARIABLE_NAME, this.loadlibrary);
        parametersMap.put(OBJ_LIB_VARIABLE_NAME, this.outputlibrary);
        
        if (globalVariables != null)
	        {
	            Iterator<IBMIVariable> gVIt = globalVariables.iterator();

	
	            while( gVIt != null && gVIt.hasNext())
	            {
	                IBMIVariable thisVariable = gVIt.next();
	
	                String variableName = thisVariable.getName();
	
	                if (variableName == null)
	                    continue;
	                
	                variableName = variableName.toUpperCase();
	                
	                String variableValue = thisVariable.getValue();
	
	                String variableType = thisVariable.getType().trim();
	
	                // Only *STRING globals are kept. Unlike target variables, their values are
	                // stored as written, with no "&" lookup.
	                if (variableType != null && variableType.equalsIgnoreCase("*STRING"))
	                {
	                    parametersMap.put(variableName, variableValue);
	                }
                }
	        }
	        /*
	         * Sort the TargetVariables by their types
	         */
	        if (targetVariables != null)
	        {
	            Iterator<IBMIVariable> tVIt = targetVariables.iterator();
	
	            while (tVIt != null && tVIt.hasNext())
	            {
	                IBMIVariable thisVariable = tVIt.next();                
	                String variableName = thisVariable.getName();
	                String variableValue = thisVariable.getValue();
	               
	
	                if (variableName == null)
	                    continue;
	                
	                variableName = variableName.toUpperCase();
	
	                String variableType = thisVariable.getType().trim();
	
	                if (variableType.equalsIgnoreCase("*STRING"))
	                {
	                    if (variableValue != null && variableValue.startsWith("&"))
	                    {
	                        // A target *STRING value that starts with "&" can only refer to
	                        // entries already in the map: &SP, &SRCLIB, &OBJLIB, global variables,
	                        // and target variables declared earlier. Declaration order therefore
	                        // matters.
	                        String valueFoundInMap = parametersMap.get(variableValue.toUpperCase());
	                        if (valueFoundInMap != null)
	                        {
	                            variableValue = valueFoundInMap;
	                        }
	                    }
	
	                    parametersMap.put(variableName, variableValue);
	                }
	                else if (variableType.equalsIgnoreCase("*INPUT"))
	                {
	                    String variableFormat = thisVariable.getFormat();
	                  
						// Builds "&" + value + "." + format. For example, value "src" with format
						// "*NAME" is stored as "&SRC.*NAME". mergeVariables later replaces this
						// with the names resolved for that aggregate input.
						variableValue = new StringBuilder("&").append(variableValue).append(".").append(variableFormat).toString();
						
	                    parametersMap.put(variableName, variableValue.toUpperCase());
                }
	            }
	        }
    }

    
	/**
	 * This method builds the variable map that contains information like
	 * &amp;ID.*NAME MYOBJ,
	 * &amp;ID.*QUALIFIED_NAME MYLIB/MYOBJ, etc
	 * 
	 * For every *AGGREGATE input, the names of its resolved members and objects are
	 * concatenated, separated by blanks. Members are qualified as LIB/FILE(MEMBER),
	 * objects as LIB/OBJECT, and libraries by their name only.
	 * 
	 * @param aggregateInputs this is a list of aggregate inputs that can be iterated through
	 * to assist in resolving variables for substitution
	 * 
	 * @param resolver this is the inputResolver that resolved the inputs
	 * 
	 * @param inputTypeVariablesMap this is a map that used to capture information
	 * such as resolution of Input to Object.*Name
	 */
	public void resolveAggregateInputVariables(List<IBMIInput> aggregateInputs,IBMIInputResolver resolver, HashMap<String,String> inputTypeVariablesMap)
	{
		// For every *AGGREGATE input, this builds two keys from its id, both upper-cased. For
		// example, id "src" with a member LIB1/QRPGLESRC(PGMA) and an object LIB1/PGMB gives
		// &SRC.*QUALIFIED_NAME = "LIB1/QRPGLESRC(PGMA) LIB1/PGMB" and &SRC.*NAME = "PGMA PGMB".
		// Resources that are neither members nor objects are skipped. An input that resolves to
		// nothing still gets both keys, each with an empty string.
		for (int i = 0; i < aggregateInputs.size(); i++)
		{
			IBMIInput thisInput = aggregateInputs.get(i);
			
			String inputId = thisInput.getId();

			String variableKeyQualifiedName = new StringBuilder("&").append(inputId).append(".*QUALIFIED_NAME").toString();
			String concatenatedValueForQualifiedName = "";
			
			String variableKeyBaseName = new StringBuilder("&").append(inputId).append(".*NAME").toString();
			String concatenatedValueForBaseName = "";
			
			try
			{
				Collection<Object> sourceResourceSet = resolver.getResolvedResource(thisInput);
				
				Iterator<Object> iter = sourceResourceSet.iterator();
				
				while( iter.hasNext() )
				{
					Object currentResource = iter.next();
					
					if (currentResource instanceof IISeriesHostMemberNameOnly)
					{
						IISeriesHostMemberNameOnly currentMember = (IISeriesHostMemberNameOnly)currentResource;
						
						String memberName = currentMember.getName();
						String memberFileName = currentMember.getFile();
						String memberLibraryName = currentMember.getLibrary();
						
						String memberQualifiedName = memberLibraryName + "/" + memberFileName + "(" + memberName + ")";
							
						// The blank test decides whether a separator is needed. A leading name
						// that is blank after trimming is replaced by the next one instead of
						// being kept.
						if (concatenatedValueForQualifiedName.trim().length() <= 0)
						{
							concatenatedValueForQualifiedName = memberQualifiedName;
						}
						else
						{
							concatenatedValueForQualifiedName = concatenatedValueForQualifiedName + " " + memberQualifiedName;
						}
						
						if (concatenatedValueForBaseName.trim().length() <= 0)
						{
							concatenatedValueForBaseName = memberName;
						}
						else
						{
							concatenatedValueForBaseName = concatenatedValueForBaseName + " " + memberName;
						}
					}
					else if (currentResource instanceof IISeriesHostObjectBrief)
					{
						IISeriesHostObjectBrief currentObject = (IISeriesHostObjectBrief)currentResource;
						
						String objectName = currentObject.getName();
						String objectLibraryName = currentObject.getLibrary();
						
						String objectQualifiedName = "";
						
						// Library objects are listed by their name only, because they have no
						// containing library to qualify them with.
						if (IBMIBuildTaskUtils.isLibraryType(currentObject)){
							objectQualifiedName = objectName;
						} else{
							objectQualifiedName = objectLibraryName + "/" + objectName;
						}
						
						if (concatenatedValueForQualifiedName.trim().length() <= 0)
						{
							concatenatedValueForQualifiedName = objectQualifiedName;
						}
						else
						{
							concatenatedValueForQualifiedName = concatenatedValueForQualifiedName + " " + objectQualifiedName;
						}	
						
						if (concatenatedValueForBaseName.trim().length() <= 0)
						{
							concatenatedValueForBaseName = objectName;
						}
						else
						{
							concatenatedValueForBaseName = concatenatedValueForBaseName + " " + objectName;
						}
					}
				}
				
				inputTypeVariablesMap.put(variableKeyQualifiedName.toUpperCase(), concatenatedValueForQualifiedName);
				inputTypeVariablesMap.put(variableKeyBaseName.toUpperCase(), concatenatedValueForBaseName);
			}
			catch (Exception e)
			{
		        // Any failure while reading the resolved resources of an aggregate input stops the
		        // build. The original message is only logged, and the exception that is thrown
		        // carries a fixed text.
		        BuildException exception = new BuildException("Property attribute is required.", getLocation());
		        String location = exception.getLocation().toString();
		        this.log(NLS.bind("(3)" + Messages.LD_X_2, e.getMessage(), location), Project.MSG_ERR);
		        throw exception;
			}
		}
	}


	/**
	 * This method maps the values of the substitution variables that reference
	 * aggregate input variables to their actual runtime names
	 * 
	 * @param inputTypeVariablesMap This is the map containing the unique RuntimeVariables 
	 *                              identified and resolved for a particular build target context
	 * @param variableSubstitutionMap The map contains storage for all persistent runtime name/value pairs
	 * required for any build method or variable (during substitution processing)
	 *                              
	 */
	public void mergeVariables (HashMap<String,String> inputTypeVariablesMap,
								HashMap<String,String> variableSubstitutionMap) 
	{
		// This loops over the key set while calling put on the same map. The keys were already
		// upper-cased by populateGlobalAntTargetVariables, so the put below replaces the value of
		// an existing key instead of adding a new entry during iteration.
		Set<String> keySet =  variableSubstitutionMap.keySet();
		Iterator<String> keyIterator = keySet.iterator();

		String resolvedValue;
		String value;
		String parameterValue;
		String concatenatedKey;
		String concatenatedValue;
   
		if (keyIterator == null)
		{
			return;
		}
		 
        while (keyIterator.hasNext()) {
        	parameterValue = keyIterator.next().toUpperCase();
        
        	value = variableSubstitutionMap.get(parameterValue);
        
        	//Check to see if the value is in the map
        	if ( value != null && 
        		 inputTypeVariablesMap != null &&
        			(    value.startsWith("&")
        			  || value	.endsWith(".*QUALIFIED_NAME")
        			  || value	.endsWith(".*NAME")
        			)
        	   )
        	{	                     
	        	 // The lookup uses the value exactly as stored, while the keys in
	        	 // inputTypeVariablesMap are upper case. It matches the *INPUT target variables
	        	 // because those were upper-cased when stored. For example, "&SRC.*NAME" becomes
	        	 // "PGMA PGMB". A value with no match is kept as it was.
	        	 resolvedValue = inputTypeVariablesMap.get(value);
	        	 
	        	 //If the resolved value isn't null set it the new value of the key
	        	 if (resolvedValue != null)
	        	 {
	        		 value = resolvedValue;
	        	 }
        	}
        	
        	// Entries are written back only when both the key and the value are non-null, so a key
        	// whose value is null is left unchanged.
        	concatenatedKey = parameterValue;
    	    concatenatedValue = value;

        	if (concatenatedKey != null && concatenatedValue != null)
    		{
        		variableSubstitutionMap.put(concatenatedKey, concatenatedValue);
    		}
        }
	}
	
	
	/**
	 * This method provides a mapping of taskLevelVariable to a finalResolvedVariables which
	 * have resolved variables from the variableSubstitutionMap and/or inputTypeVariableSubstitutionMap
	 * as well as ones from the global and target variables.
	 * @param taskLevelVariables
	 * @param variableSubstitutionMap
	 * @param inputTypeVariableSubstitutionMap
	 * @return finalResolvedVariables
	 */
    public HashMap<String,String> resolveTaskLevelVariables (Variables taskLevelVariables, HashMap<String,String> variableSubstitutionMap, HashMap<String,String> inputTypeVariableSubstitutionMap)
    {
    	// A new map is built for each task reference, so one translator's task-level variables
    	// never reach another translator. Task variables override global and target variables that
    	// have the same name.
    	HashMap<String,String> finalResolvedVariables = new HashMap<String,String>();
    	
    	finalResolvedVariables.putAll(variableSubstitutionMap); // pre-load the collection with global Variables 

    	// Without task variables, the translator receives a copy of variableSubstitutionMap as it
    	// is.
    	if (taskLevelVariables == null)
    		return finalResolvedVariables;
    	/*
    	 * Load the TaskLevelVariables by their types
    	 */
    	   Iterator taskVariablesIterator = taskLevelVariables.iterator();

            while (taskVariablesIterator != null && taskVariablesIterator.hasNext())
            {
                IBMIVariable thisVariable = (IBMIVariable) taskVariablesIterator.next();                
                String variableName = thisVariable.getName();
                
                /*
                 * Variables without a name are skipped; names are stored in upper case.
                 */
                if (variableName == null)
                    continue;
                
                variableName = variableName.toUpperCase();

                String variableValue = thisVariable.getValue();

                String variableType = thisVariable.getType().trim();

                if (variableType.equalsIgnoreCase("*STRING"))
                {
                    if (variableValue != null && variableValue.startsWith("&"))
                    {
                        // A task-level *STRING value that starts with "&" is looked up only in
                        // variableSubstitutionMap. By this point that map already holds the merged
                        // aggregate values. If there is no match, the literal "&..." text is kept.
                        String valueFoundInMap = variableSubstitutionMap.get(variableValue.toUpperCase());
                        if (valueFoundInMap != null)
                        {
                            variableValue = valueFoundInMap;
                        }
                    }

                    finalResolvedVariables.put(variableName, variableValue);
                }
                else if (variableType.equalsIgnoreCase("*INPUT"))
                {
                    String variableFormat = thisVariable.getFormat();

                    variableValue = new StringBuilder("&").append(variableValue).append(".").append(variableFormat).toString();
                  
                    // The suffix test is case-sensitive, so only formats written exactly as *NAME
                    // or *QUALIFIED_NAME get here. The lookup itself is upper-cased. An *INPUT
                    // variable with no resolved value is not added, so any entry of the same name
                    // copied from variableSubstitutionMap stays in place.
                    if ( variableValue.endsWith(".*QUALIFIED_NAME") ||
                    	 variableValue.endsWith(".*NAME")
                       ) 
                    {	                    	
                            String resolvedInputVariableValue = inputTypeVariableSubstitutionMap.get(variableValue.toUpperCase());
                            if (resolvedInputVariableValue != null)
                            {
                            	finalResolvedVariables.put(variableName, resolvedInputVariableValue);
	                        }
	                    }
                   }
            }
            
            return finalResolvedVariables;
    }
    
     private boolean hasIterateInput()
    {
        return (this.iterateInput != null);
    }

     public String getLoadlibrary()
     {
    	 return loadlibrary;
     }
     
    
     /**
      * Method setLoadlibrary sets the current platform load (inputs) library for the
      * source and sources required for compilation.
      * @param loadlibrary the current name of the load (input) library where resources such
      * as sources and includes reside.
      */
     public void setLoadlibrary(String loadlibrary)
     {
    	 this.loadlibrary = loadlibrary;
     }
     
     
     public String getOutputlibrary()
     {
    	 return outputlibrary;
     }

    
     /**
      * Method setOutputlibrary sets the current platform output (outputs) library for the
      * component or module being built.
      * @param outputlibrary the current name of the output library where resources such
      * modules, programs and related outputs reside or will be placed.
      */
     public void setOutputlibrary(String outputlibrary)
     {
    	 this.outputlibrary = outputlibrary;
     }


    /**
     * Method setId assigns an identifier for the Language definition element
     * @param id unique identifier for the defined Language
     */
	public void setId(String id)
	{
		this.id = id;
	}


	/**
	 * Method getId provides the respective id object for the LanguageDefinitionTask
	 * @return id identifier for the LanguageDefinitionTask
	 */
	protected String getId() {
		return id;
	}
	
	/**
	 * Resets the per-run state. categorizeInputs never clears iterateInput and keeps appending to
	 * aggregateInputs and dependencyInputs. Running execute twice on the same instance without
	 * this would fail with LD_II_ONLY_ONE_ALLOWED on the second *ITERATE input, and would
	 * duplicate the aggregate and dependency inputs.
	 */
	protected void cleanUp()
	{
		id = null;
		iterateInput = null;
		if (aggregateInputs != null)
			aggregateInputs.clear();
		
		if (dependencyInputs != null)
			dependencyInputs.clear();
	}
}
