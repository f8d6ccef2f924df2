/*
 * Reads every contribution to the node action extension point from the Eclipse extension registry
 * and sorts them by their NodeType attribute into language definition and translator lists. The
 * registry is read lazily by whichever getter is called first, so callers never initialize it
 * themselves. Callers share the lists through the singleton instance.
 */
package com.ibm.teamp.internal.aix.langdef.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class ActionsContributionsRegistry {

	private boolean initialized;

	/**
	 * All contributions to the node action extension point
	 */
	private List<IConfigurationElement> contributions = new ArrayList<IConfigurationElement>();

	private List<IConfigurationElement> translatorActionContributions = new ArrayList<IConfigurationElement>();

	private List<IConfigurationElement> languageDefinitionActionContributions = new ArrayList<IConfigurationElement>();

	public static final String LANGUAGE_DEFINITION_RESOLVERS = "Language Definition"; //$NON-NLS-1$

	public static final String TRANSLATOR_RESOLVERS = "Translator"; //$NON-NLS-1$

	public static final ActionsContributionsRegistry singleton = new ActionsContributionsRegistry();

	private void initialize() {
		// Set before reading the registry, so later getter calls skip the scan and return the
		// lists already built.
		initialized = true;

		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IConfigurationElement[] conf = reg
				.getConfigurationElementsFor("com.ibm.teamp.aix.langdef.ui.NodeAction"); //$NON-NLS-1$
		for (int i = 0; i < conf.length; i++) {
			IConfigurationElement currentConf = conf[i];
			contributions.add(currentConf);
			String actionFor = currentConf.getAttribute("NodeType"); //$NON-NLS-1$
			// The match is exact and case-sensitive, so an element whose NodeType is neither
			// constant stays only in contributions.
			if (actionFor.equals(LANGUAGE_DEFINITION_RESOLVERS)) {
				languageDefinitionActionContributions.add(currentConf);
			}
			if (actionFor.equals(TRANSLATOR_RESOLVERS)) {
				translatorActionContributions.add(currentConf);
			}

		}

	}

	public List<IConfigurationElement> getContributions() {
		if (!initialized) {
			initialize();
		}
		return contributions;
	}

	public List<IConfigurationElement> getContributionsFor(String actionsFor) {
		if (!initialized) {
			initialize();
		}
		if (actionsFor.equals(LANGUAGE_DEFINITION_RESOLVERS)) {
			// Returns the internal list itself, so a caller's changes are seen by every later
			// caller.
			return languageDefinitionActionContributions;
		}
		if (actionsFor.equals(TRANSLATOR_RESOLVERS)) {
			return translatorActionContributions;
		}
		// Any other key, such as "Scanner", gets a new empty list rather than null.
		return new ArrayList<IConfigurationElement>();
	}
}
