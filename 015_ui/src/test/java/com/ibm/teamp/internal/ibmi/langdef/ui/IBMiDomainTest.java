/*
 * Builds the IBM i root node and collects its deferred children. The collector keeps only elements
 * added one at a time. The test then checks the labels, the child flags, the icon and the id the
 * New action targets. The default display and the plug-in are created before the node.
 */
package com.ibm.teamp.internal.ibmi.langdef.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.team.enterprise.common.ui.AbstractEnterpriseExtensionsNode;
import com.ibm.teamp.internal.ibmi.langdef.ui.actions.NewLanguageDefinitionAction;
import com.ibm.teamp.internal.ibmi.langdef.ui.domain.nodes.IBMINode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.progress.IElementCollector;
import org.junit.jupiter.api.Test;

/**
 * The IBM i domain tree.
 */
class IBMiDomainTest {

	@Test
	void ibmiTreeHoldsLanguageDefinitionsWithTheirNewAction() {
		// Creates the default display if the thread has none yet.
		Display.getDefault();
		new LangDefUIPlugin();
		IBMINode ibmi = new IBMINode();
		List<AbstractEnterpriseExtensionsNode> children = new ArrayList<AbstractEnterpriseExtensionsNode>();
		// Only add(Object, monitor) records elements; array adds and done are ignored, so the
		// node's children are expected to arrive singly.
		ibmi.fetchDeferredChildren(new IElementCollector() {
			public void add(Object element, IProgressMonitor monitor) {
				children.add((AbstractEnterpriseExtensionsNode) element);
			}

			public void add(Object[] elements, IProgressMonitor monitor) {
			}

			public void done() {
			}
		}, new NullProgressMonitor());
		// Root and first child labels are joined with ": " so one assertion checks both.
		assertEquals("IBM i: Language Definitions", ibmi.getLabel() + ": " + children.get(0).getLabel());
		assertTrue(ibmi.hasChildren());
		assertFalse(children.get(0).hasChildren());
		assertNotNull(children.get(0).getIcon());
		// The New action is expected to target the language definition folder node id.
		assertEquals(ILangDefUIConstants.ID_IBMI_LANGUAGE_DEFINITION_FOLDER_NODE, new NewLanguageDefinitionAction().getActionForID());
	}
}
