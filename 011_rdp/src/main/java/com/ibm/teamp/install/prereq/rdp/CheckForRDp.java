package com.ibm.teamp.install.prereq.rdp;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;
import com.ibm.cic.common.core.model.SimpleIdentity;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Expressions to check if RDp is being installed by the user
 */
public class CheckForRDp implements ISelectionExpression {
	/**
	 * RDP id
	 */
	private static final String RDP_OFFERING_ID = "com.ibm.offering.rdpower"; 
	
	/**
	 * The plugin id
	 */
	private static final String PLUGIN_ID = "com.ibm.teamp.install.prereq.rdp.CheckForRDp"; //$NON-NLS-1$
	
	/**
	 * Evaluates an expression in the context of an EvaluationContext.
	 * 
	 * @param context evaluation context
	 * @return the status
	 */
	public IStatus evaluate(ISelectionExpression.EvaluationContext context) {
		IAdaptable adaptable = null;
		if(context != null && context instanceof IAdaptable) {
			adaptable = (IAdaptable) context;
		}
		
		// Without an adaptable context nothing can be looked up, so the expression passes.
		if(adaptable == null) {
			return Status.OK_STATUS;
		}
		
		IAgent agent = (IAgent) adaptable.getAdapter(IAgent.class);
		
		// The expression passes while the agent is only checking prerequisites.
		if(agent.isCheckingPrerequisites()) {
			return Status.OK_STATUS;
		}
		
		IAgentJob[] jobs = (IAgentJob[]) adaptable.getAdapter(IAgentJob[].class);
		
		/*
		 * First check if it's part of install jobs, if it is check version
		 */
		if(jobs != null) {
			for(int i=0; i<jobs.length; i++) {
				IOffering currOffering = jobs[i].getOffering();
				
				// An RDp job at 7.5 or later in this same operation satisfies the requirement; an
				// older RDp job falls through to the installed-offering check.
				if(isRDpOffering(currOffering) && validateRDpVersion(currOffering)) {
					return Status.OK_STATUS;
				}
			}
		}
		
		/*
		 * If we get this far it means this package is not part of the jobs.
		 * 
		 * Now, if they request an install or modify then we need to do some more validation.
		 * All other stages should be ok.
		 */
		if(context instanceof IAgentJob) {
			IAgentJob job = (IAgentJob)context;
			
			/*
			 * Check if there is an existing instance of RDp installed
			 * and it is at version 7.5 or later
			 */
			if(job.isInstall() || job.isModify()) {
				IProfile profile = (IProfile) adaptable.getAdapter(IProfile.class);
				/*
				 * Need to see if an existing instance of RDP is installed
				 */
				IOffering rdpOffering = agent.findInstalledOffering(profile, new SimpleIdentity(RDP_OFFERING_ID));
				
				if(rdpOffering == null) {
					return new Status(IStatus.ERROR, PLUGIN_ID, 1, Messages.RDP_NOT_FOUND, null);
				} else if(!validateRDpVersion(rdpOffering)) {
					// A too-old installed RDp reports the same message as a missing one.
					return new Status(IStatus.ERROR, PLUGIN_ID, 1, Messages.RDP_NOT_FOUND, null);
				}
			}
		}
		// Other job kinds and non-job contexts always pass.
		return Status.OK_STATUS;
	}
	
	/**
	 * Validates the offering is an offering we care about
	 * 
	 * @param offering the offering
	 * @return true if it is, false if it is not
	 */
	private boolean isRDpOffering(IOffering offering) {
		return RDP_OFFERING_ID.equals(offering.getIdentity().getId());  
	}
	
	/**
	 * Validates the RDp version is 7.5 or later.
	 * 
	 * @param offering the offering
	 * @return true if it's OK, false if it is not
	 */
	private boolean validateRDpVersion(IOffering offering) {
		int major = offering.getVersion().getMajor();
		int minor = offering.getVersion().getMinor();
		
		// && binds tighter than ||, so the minor version counts only when major is 7: 7.5 and 8.0
		// pass, 7.4 fails.
		if(major > 7 || major == 7 && minor >= 5) {
			return true;
		}
		return false;
	}
}
