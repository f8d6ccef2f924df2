package com.ibm.teamp.build.ant.ibmi.tasks;

import com.ibm.as400.access.AS400;
import com.ibm.etools.iseries.comm.interfaces.IISeriesHostObjectBrief;
import com.ibm.iant.types.IResourceCollection;
import com.ibm.teamp.build.ant.ibmi.internal.TaskUtils;
import com.ibm.teamp.build.ant.ibmi.types.ConnectionType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Base for tasks that run against the host. The connection is resolved lazily from the project
 * references the first time getAS400 runs.
 */
public abstract class AbstractDependencyTask extends Task {
	
    private IResourceCollection _resourceCollection;
    private AS400 _as400;
    private ConnectionType _as400dt;
    /**
     * Caches the resolution so the lookup runs only once; later changes to systemref or
     * default.system.id are not seen by this task instance.
     */
    private boolean _isSetAS400=false;
    private boolean _failOnError = false;
    
    /**
     * The pattern ends with a space so logTS can put the message directly after the timestamp.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS ");

    public abstract void execute();
    
	/**
	 * Runs a command on the host.
	 * 
	 * @param cmd the command string to be executed
	 */    
    protected void runCommand(String cmd) throws BuildException
    {
        AS400 as400 = getAS400();
        // _failOnError is false unless setFailOnError is called, so command failures are passed on
        // as non-fatal by default.
        TaskUtils.runCommand(cmd, as400, this, _failOnError);
    }
    
    /**
	 * Runs a command on the host without failing the build on errors.
	 * 
	 * @param cmd the command string to be executed
	 */    
    protected void runCommandWithNoFailure(String cmd) throws BuildException
    {
        AS400 as400 = getAS400();
        TaskUtils.runCommandWithNoFailure(cmd, as400, this);        
    }
    
    public void setFailOnError(boolean failOnError)
    {
      _failOnError = failOnError;  
    }
    

    protected String _systemref;
    /**
     * Set systemref attribute, which specifies the Id of the AS400Type used
     * to access the host.
     * 
     * @param systemref the id of the AS400Type
     */
    public void setSystemref(String systemref) {
        _systemref = systemref;
    }
    
    /**
     * Add an IResourceCollection which is used in the
     * <code>execute</code> method.
     */
    public IResourceCollection createIResourceCollection(IResourceCollection resourceCollection) {
	    _resourceCollection = resourceCollection;
	    return _resourceCollection;
	}

    /**
     * Return the Resource collection which is used
     * in the <code>execute</code> method.
     *
     * @return the resource collection.
     */
    protected IResourceCollection getResourceCollection() {
        return _resourceCollection;
    }

    /**
	 * Sets the library list of the AS400 Connection type.
     * 
     * @param loadLibrary library in the library list
     * @param outputLibrary library to send output
     * @param searchPath include path in ASP
     * @param task for logging purposes
	 */    
    protected void configureLibList(String loadLibrary, String outputLibrary, String searchPath, Task task){
        // Called for its side effect: _as400dt is only assigned inside getAS400, so without this
        // call the lines below would use a null connection.
        AS400 as400 = getAS400();
        
        // A null searchPath selects the overload that takes no search path.
        if(searchPath == null){
           _as400dt.configureLibList(loadLibrary, outputLibrary, task);     
        } else{
           _as400dt.configureLibList(loadLibrary, outputLibrary, searchPath, task);
        }
        
    }

    /**
     * Sets the library list of the AS400 Connection type using the simple
     * configuration of the connection.
     * 
     * @param loadLibrary library in the library list
     * @param outputLibrary library to send output
     * @param searchPath include paths in ASP
     * @param task for logging purposes
     */    
    protected void simpleConfigureLibList(String loadLibrary, String outputLibrary, String searchPath, Task task) 
    {  
        // Same reason as in configureLibList: this resolves _as400dt before it is used.
        AS400 as400 = getAS400();
        
        if(searchPath == null){
           _as400dt.simpleConfigureLibList(loadLibrary, outputLibrary, task);     
        } else{
           _as400dt.simpleConfigureLibList(loadLibrary, outputLibrary, searchPath, task);
        }    
    }   
    

	/**
	 * Returns the AS400 object that this Task is configured to connect to.
	 * 
	 * @return the AS400 object that this Task is configured to connect to 
	 */
	protected AS400 getAS400() {
        
        // Resolution order: systemref wins if it is set; otherwise the project property
        // default.system.id names the reference. Either path throws a BuildException when the id
        // is missing or unknown.
        if (!_isSetAS400) {
            if (_systemref == null) {
                
                //Get the AS400Type from the default.system and return the AS400 object
                String systemID = getProject().getProperty("default.system.id");
                if (systemID == null)
                {
                    throw new BuildException("The property \"default.system.id\" was not found. This property is needed " +
                     "to access the AS400Type instance, in order to have access to the host. The value of the property " +
                     "must match the id of the AS400Type instance. Alternatively, the parameter \"systemref\", with the " +
                     "value of the AS400Type instance id, may be passed to the task directly.");
                }
                // A reference with this id that is not a ConnectionType fails here with a
                // ClassCastException.
                _as400dt = (ConnectionType)getProject().getReference(systemID);
                if (_as400dt == null)
                {
                    throw new BuildException("No AS400Type instance was found with an ID matching the value of the " +
                                     "\"default.system.id\" property.");
                }
               
            }
            else { //if systemref is not null get the As400Type object corresponding to the systemref id
                    
                    _as400dt = (ConnectionType)getProject().getReference(_systemref);
                    if (_as400dt == null)
                    {
                        throw new BuildException("No AS400Type instance was found with an ID matching the value provided in " +
                                                 "the \"systemref\" parameter.");
                    }
            }
            
            // The flag is set even if the connection returns a null AS400, so that null is cached
            // and never looked up again.
            setAS400(_as400dt.getAS400());           
        }  
        
        return _as400;
    }
    
    
    /**
     * Set the as400 object.
     * 
     * @param as400 the as400 object to set
     */    
    private void setAS400(AS400 as400) {
        _as400  = as400;
        _isSetAS400=true;
    }
    
    /**
     * Gets the relations table
     * 
     * @return the relations table
     */    
    protected HashMap<String, IISeriesHostObjectBrief> getRelationsTable(){
        
        // Returns null until getAS400 has run at least once.
        if(_as400dt!=null){
        	return _as400dt.getRelationsTable();          
        }
        
        return null;
    }
    
     /**
      * Logs the message with a millisecond timestamp in front of it.
      */
     public void logTS(String msg,  int msgLevel){
          log( DATE_FORMAT.format(new Date()) + msg, msgLevel);
      }
     
    /**
     * Returns the ASP group name of the connection.
     * 
     * @return the ASP group name
     */
    protected String getASPGroupName(){
        // Precondition: getAS400 must have run first, because _as400dt is null before that.
        return _as400dt.IASPGroup;
    } 

}
