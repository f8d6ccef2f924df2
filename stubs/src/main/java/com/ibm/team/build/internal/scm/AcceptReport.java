// Stand-in for the Jazz build toolkit (not available here): what an accept brought into a workspace.
package com.ibm.team.build.internal.scm;

import com.ibm.team.scm.common.IBaselineSet;
import com.ibm.team.scm.common.IChangeSetHandle;
import com.ibm.team.scm.common.IComponentHandle;

/**
 * The change sets and components an accept added or dropped, and the snapshot it made.
 */
public class AcceptReport {

	private final IChangeSetHandle[] acceptChangeSets;
	private final IComponentHandle[] componentAdds;
	private final IComponentHandle[] componentRemovals;
	private final IBaselineSet snapshot;

	AcceptReport(IChangeSetHandle[] acceptChangeSets, IComponentHandle[] componentAdds, IComponentHandle[] componentRemovals,
			IBaselineSet snapshot) {
		this.acceptChangeSets = acceptChangeSets;
		this.componentAdds = componentAdds;
		this.componentRemovals = componentRemovals;
		this.snapshot = snapshot;
	}

	public IChangeSetHandle[] getAcceptChangeSets() {
		return acceptChangeSets;
	}

	/**
	 * @return the change sets discarded: none, as the accept only adds
	 */
	public IChangeSetHandle[] getDiscardChangeSets() {
		return new IChangeSetHandle[0];
	}

	public IComponentHandle[] getComponentAdds() {
		return componentAdds;
	}

	public IComponentHandle[] getComponentRemovals() {
		return componentRemovals;
	}

	/**
	 * @return the snapshot made after the accept, or null when none was asked for
	 */
	public IBaselineSet getSnapshot() {
		return snapshot;
	}

	public int getChangesAcceptedCount() {
		return acceptChangeSets.length;
	}
}
