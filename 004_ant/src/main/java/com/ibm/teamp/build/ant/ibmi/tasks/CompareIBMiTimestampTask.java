/*
 * Decides whether IBM i target objects are up to date with their sources by comparing modification
 * dates. It works as an Ant condition through eval, or as a task whose execute stores the answer
 * for isUpToDate. Only the first object of the target set is compared, against every source, and
 * it is up to date when no source is newer. Log output goes to the host task passed to the
 * constructor, or to this task itself.
 */
package com.ibm.teamp.build.ant.ibmi.tasks;

import com.ibm.etools.iseries.comm.interfaces.IISeriesHostObjectBasic;
import com.ibm.iant.types.AbstractIResourceSet;
import com.ibm.iant.types.ISource;
import com.ibm.iant.types.ITarget;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.condition.Condition;

public class CompareIBMiTimestampTask extends Task implements Condition {
    
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS ");
    
    private String value;
    private ITarget target;
    private ISource source;
    private boolean isUpToDate= false;

	private final Task task;
    
    public CompareIBMiTimestampTask(){
    	super();
    	task = this;
    }
    
	public CompareIBMiTimestampTask(Task t){
		super();
		task= t;
	}
    
    public void setValue(String  value) {
        this.value = value;
    }
    
    private String getValue() {
        // An unset value reads as "true".
        return this.value != null ? this.value : "true";
    }
    
    public ITarget createITarget(){
        target = new ITarget();
        return target;
    }
    
    public ISource createISource(){
        source = new ISource();
        return source;
    }
    
    @SuppressWarnings("rawtypes") // to suppress iter warnings
	public boolean eval() throws BuildException {
	  	
	  	// Both nested elements must have been created before eval runs, because target and source
	  	// are dereferenced outside the try block.
	  	AbstractIResourceSet targetResourceSet = target.getAbstractResourceSet();
  	    AbstractIResourceSet sourceResourceSet = source.getAbstractResourceSet(); 

        try {
            
            Iterator targetIter;
            Iterator sourceIter;
            
            targetIter = targetResourceSet.iterator();
            
            // An empty target set counts as out of date.
            if( ! targetIter.hasNext() ){
                return false;
            }
            
            IISeriesHostObjectBasic target;
            IISeriesHostObjectBasic source;
            
            // Only the first target is compared against all sources
            target = (IISeriesHostObjectBasic) targetIter.next();
            
            Date targetDate = target.getDateModified();
            sourceIter = sourceResourceSet.iterator();
            for (; sourceIter.hasNext();) {
                source = (IISeriesHostObjectBasic) sourceIter.next();
                Date sourceDate = source.getDateModified();
                // Each comparison is logged at level 4, Ant's debug level.
                task.log("[CompareIBMiTimestampTask] Target: ["+ target +"," + DATE_FORMAT.format(targetDate.getTime()) +"], "+
                      "Dep: ["+ source +"," + DATE_FORMAT.format(sourceDate.getTime()) +"]",4);
                    
                // The check is strictly older only. Equal dates, for example both 10:00:00.000,
                // keep the loop going, while a source at 10:00:00.001 makes compareTo negative and
                // returns false. With no sources the loop is skipped and the result is true.
                if(targetDate.compareTo(sourceDate)<0){
                     return false;
                }
            }
            
            return true;
            
        } catch (Exception e) {                     
            // Any failure, such as a missing date, is logged at error level 0 and rethrown as
            // BuildException.
            task.log("[CompareIBMiTimestampTask] "+ e.toString(),0);
            throw new  BuildException(e);
        }
    }
    
    @Override
	public void execute() throws BuildException{
		// The result is kept so that callers running this as a task can read it later through
		// isUpToDate.
		isUpToDate = eval();
	}
	
	/**
	 * Use this method to check the result of the comparison.
	 * @return boolean - true if the target IResource's were UpToDate else false.
	 */
	public boolean isUpToDate(){
		return isUpToDate;
	}
	       
}
