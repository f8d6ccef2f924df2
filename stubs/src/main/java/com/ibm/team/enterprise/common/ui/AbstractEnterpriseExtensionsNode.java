// Stand-in for RTC Enterprise Extensions (not available here): the base of the nodes of the Enterprise Extensions view.
package com.ibm.team.enterprise.common.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.progress.IElementCollector;

/**
 * A node of the Enterprise Extensions view: its label, its icon and the
 * children it collects (none unless a node collects some).
 */
public abstract class AbstractEnterpriseExtensionsNode implements IEnterpriseExtensionsNode {

	public AbstractEnterpriseExtensionsNode() {
	}

	/**
	 * Hands the node's children to the collector.
	 */
	public void fetchDeferredChildren(IElementCollector collector, IProgressMonitor monitor) {
	}

	/**
	 * @return whether the node collects any children
	 */
	public boolean hasChildren() {
		final List<Object> children = new ArrayList<Object>();
		fetchDeferredChildren(new IElementCollector() {
			public void add(Object element, IProgressMonitor monitor) {
				children.add(element);
			}

			public void add(Object[] elements, IProgressMonitor monitor) {
				children.addAll(Arrays.asList(elements));
			}

			public void done() {
			}
		}, new NullProgressMonitor());
		return !children.isEmpty();
	}

	public abstract Image getIcon();

	public abstract String getLabel();
}
