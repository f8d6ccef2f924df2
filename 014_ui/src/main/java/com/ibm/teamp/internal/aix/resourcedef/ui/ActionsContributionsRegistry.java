/*
 * Collects contributions to the NodeAction extension point from the Eclipse extension registry on
 * first use and serves them through the shared singleton instance. Both getters start the one-time
 * scan. The scan keeps every element in contributions and also puts those whose NodeType attribute
 * equals DATA_SET_DEFINITION_RESOLVERS in dsdActionContributions.
 */
package com.ibm.teamp.internal.aix.resourcedef.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class ActionsContributionsRegistry {

	private boolean initialized;
	private List<IConfigurationElement> contributions = new ArrayList<IConfigurationElement>();
	private List<IConfigurationElement> dsdActionContributions = new ArrayList<IConfigurationElement>();
	public static final String DATA_SET_DEFINITION_RESOLVERS = "Data Set Definitions"; //$NON-NLS-1$
	
	public static final ActionsContributionsRegistry singleton = new ActionsContributionsRegistry();

	private void initialize() {
		// The flag is set before the scan runs, so a later getter call never scans again, even if
		// the loop below stops part way.
		initialized = true;

		IExtensionRegistry reg= Platform.getExtensionRegistry();
		IConfigurationElement[] conf = reg.getConfigurationElementsFor("com.ibm.teamp.def.ui.NodeAction"); //$NON-NLS-1$			

		for (int i = 0; i < conf.length; i++) {
			IConfigurationElement currentConf = conf[i];
			contributions.add(currentConf);
			String actionFor = currentConf.getAttribute("NodeType");//$NON-NLS-1$
			if (actionFor.equals(DATA_SET_DEFINITION_RESOLVERS)) {
				dsdActionContributions.add(currentConf);
			}
		}
		
	}
	
	public List<IConfigurationElement> getContributions() {
		if (!initialized)
			initialize();
		
		return contributions;
	}
	
	/**
	 * Returns only those action contributions which are registered for 'actionsFor'
	 */
	public List<IConfigurationElement> getContributionsFor(String actionsFor) {
		if (!initialized)
			initialize();

		// Any other key gets a new empty list, so changes a caller makes to it do not reach the
		// registry.
		if (actionsFor.equals(DATA_SET_DEFINITION_RESOLVERS))
			return this.dsdActionContributions;
		
		return new ArrayList<IConfigurationElement>();
	}

}
