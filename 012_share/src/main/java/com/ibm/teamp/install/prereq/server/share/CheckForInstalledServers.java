/*
 * Blocks installing a server offering when the target profile already holds one of three specific
 * server offerings, by returning an error status from a selection expression. Evaluation runs only
 * for install jobs reached through an adaptable context. It is skipped while the agent is checking
 * prerequisites. Any other case yields an OK status.
 */
package com.ibm.teamp.install.prereq.server.share;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class CheckForInstalledServers implements ISelectionExpression
{
   /**
    * Plug-in id reported as the source of the error status.
    */
   private static final String PLUG_ID = "com.ibm.teamp.install.prereq.server.share"; //$NON-NLS-1$
   
   public IStatus evaluate(ISelectionExpression.EvaluationContext context) {
      IAdaptable adaptable = null;
      {
         if (context instanceof IAdaptable) {
            adaptable = (IAdaptable)context;
            // A context that adapts to no job, or to a job that is not an install, falls through
            // to OK.
            IAgentJob job = (IAgentJob)adaptable.getAdapter(IAgentJob.class);
            if (job != null && job.isInstall()) {
               // A missing agent does not skip the check; only an agent that is checking
               // prerequisites does.
               IAgent agent = (IAgent)adaptable.getAdapter(IAgent.class);
               // Skip the check while the agent is only checking prerequisites
               if (agent == null || !agent.isCheckingPrerequisites()) {
                  // The first matching installed offering ends the scan, so only that one is named
                  // in the message.
                  for (IOffering offering : job.getAssociatedProfile().getInstalledOfferings()) {
                     if (isRTCpOffering(offering)) {
                        // Two message arguments: the offering being installed, then the installed
                        // one, each as its name, a space and its version.
                        Object[] offeringsInfoArray = new Object[] {
                            job.getOffering().getName() + " " + job.getOffering()
                                 .getInformation().getVersion(),
                            offering.getName() + " " + offering
                                 .getInformation().getVersion() };
                        IStatus status = new Status(IStatus.ERROR, PLUG_ID , -1,
                           Messages.getString("CheckForInstalledServers.AnotherServerInstalledError", offeringsInfoArray),
                           null);
                        return status;
                     }
                  }
               }
            }
         }
      }
      // Also reached when no installed offering matches.
      return Status.OK_STATUS;
   }
   
   private boolean isRTCpOffering(IOffering offering) {
         // Exact, case-sensitive comparison against the three ids below.
         String id = offering.getIdentity().getId();
         if (id.equals("com.ibm.teamp.enterprise.server") || //$NON-NLS-1$
             id.equals("com.ibm.teamp.express.server") || //$NON-NLS-1$
             id.equals("com.ibm.teamp.standard.server")) //$NON-NLS-1$
         {
            return true;
         }
         
         return false;
   }
}
