// Stand-in for the IBM i Ant tasks (not available here): resolves the inputs of a language definition on the simulated IBM i.
package com.ibm.iant.taskdefs.build;

import com.ibm.etools.iseries.util.AS400Factory;
import com.ibm.iant.taskdefs.IAntTaskUtils;
import com.ibm.iant.types.Members;
import com.ibm.iant.types.Objects;
import com.ibm.iant.types.build.IBMIInclude;
import com.ibm.iant.types.build.IBMIInput;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.Project;

/**
 * Resolves an input: lists the members and objects its includes name, after
 * putting the variables' values in place of names that are variables (&amp;NAME).
 */
public class IBMIInputResolver {

	private final Map<IBMIInput, Collection<Object>> resolved = new HashMap<IBMIInput, Collection<Object>>();

	public IBMIInputResolver(Project project, String systemref) {
	}

	/**
	 * @return the members (ISeriesHostMemberBasic) and objects (ISeriesHostObjectBasic) the input names
	 */
	@SuppressWarnings("unchecked")
	public Collection<Object> resolve(IBMIInput input, HashMap<String, String> variables) throws Exception {
		List<Object> resources = new ArrayList<Object>();
		for (Iterator<IBMIInclude> includes = input.getIncludeIterator(); includes.hasNext();) {
			IBMIInclude include = includes.next();
			for (Iterator<Members> members = include.membersIterator(); members.hasNext();) {
				Members m = members.next();
				Members named = new Members();
				named.setLibrary(value(m.getLibrary(), variables));
				named.setFile(value(m.getFile(), variables));
				named.setName(value(m.getName(), variables));
				named.setType(value(m.getType(), variables));
				resources.addAll(named.list(AS400Factory.getInstance().getAS400()));
			}
			for (Iterator<Objects> objects = include.objectsIterator(); objects.hasNext();) {
				Objects o = objects.next();
				String filter = value(o.getLibrary(), variables) + "/" + (o.getName() == null ? "*ALL" : value(o.getName(), variables)) //$NON-NLS-1$ //$NON-NLS-2$
						+ " OBJTYPE(" + value(o.getType(), variables) + ":" + value(o.getAttribute(), variables) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				resources.addAll(IAntTaskUtils.getObjectListForFilterString(filter, AS400Factory.getInstance().getAS400()));
			}
		}
		resolved.put(input, resources);
		return resources;
	}

	/**
	 * @return what the input resolved to, or nothing if it was not resolved
	 */
	public Collection<Object> getResolvedResource(IBMIInput input) {
		Collection<Object> resources = resolved.get(input);
		return resources == null ? new ArrayList<Object>() : resources;
	}

	private static String value(String value, Map<String, String> variables) {
		if (value != null && value.startsWith("&") && variables.containsKey(value.toUpperCase())) { //$NON-NLS-1$
			return variables.get(value.toUpperCase());
		}
		return value;
	}
}
