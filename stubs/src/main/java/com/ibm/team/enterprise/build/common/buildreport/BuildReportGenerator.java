// Stand-in for Rational Team Concert Enterprise Extensions (not available here): writes the build report of the dependency build.
package com.ibm.team.enterprise.build.common.buildreport;

import com.ibm.team.enterprise.build.ant.types.resources.BuildableResource;
import com.ibm.team.enterprise.build.ant.types.resources.BuildableResourceList;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Writes the build report: for each file of the buildable list, whether it
 * was built, failed or not built, its outputs, return codes and build maps.
 */
public class BuildReportGenerator {

	private final File buildableList;
	private final File report;
	private final Properties outputs;
	private final Map<String, Map<String, List<BuildMapLinkResource>>> buildMapLinks;
	private final Map<String, Map<String, List<ReturnCodeResource>>> returnCodes;
	private final Set<?> builtSuccessfully;
	private final Set<?> failed;
	private final boolean preview;
	private final boolean personalBuild;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public BuildReportGenerator(File buildableList, File report, String resourcePrefix, Properties outputs, Map buildMapLinks,
			Map returnCodes, Set builtSuccessfully, Set failed, boolean preview, boolean personalBuild) {
		this.buildableList = buildableList;
		this.report = report;
		this.outputs = outputs;
		this.buildMapLinks = buildMapLinks;
		this.returnCodes = returnCodes;
		this.builtSuccessfully = builtSuccessfully;
		this.failed = failed;
		this.preview = preview;
		this.personalBuild = personalBuild;
	}

	public void run() throws IOException {
		BuildableResourceList list = new BuildableResourceList();
		list.setFile(buildableList);
		try (PrintWriter out = new PrintWriter(report, "UTF-8")) { //$NON-NLS-1$
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"); //$NON-NLS-1$
			out.println("<buildReport preview=\"" + preview + "\" personalBuild=\"" + personalBuild + "\">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			for (BuildableResource resource : list.getResources()) {
				String status = failed.contains(resource.getUUID()) ? "failed" : builtSuccessfully.contains(resource.getUUID()) ? "built" : "notBuilt"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				out.println("  <buildable uuid=\"" + resource.getUUID() + "\" component=\"" + resource.getComponentName() + "\" project=\"" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ resource.getProjectName() + "\" buildFile=\"" + resource.getBuildFile() + "\" buildPath=\"" + resource.getBuildPath() //$NON-NLS-1$ //$NON-NLS-2$
						+ "\" status=\"" + status + "\">"); //$NON-NLS-1$ //$NON-NLS-2$
				if (outputs.getProperty(resource.getUUID()) != null) {
					out.println("    <output>" + escape(outputs.getProperty(resource.getUUID())) + "</output>"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				for (ReturnCodeResource returnCode : resources(returnCodes, resource)) {
					if (returnCode.buildFile.equals(resource.getBuildFile())) {
						out.println("    <returnCode languageDefinition=\"" + returnCode.languageDefinition + "\" value=\"" + returnCode.returnCode + "\"" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								+ (returnCode.message == null ? "" : " message=\"" + escape(returnCode.message) + "\"") + "/>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					}
				}
				for (BuildMapLinkResource link : resources(buildMapLinks, resource)) {
					if (link.buildFile.equals(resource.getBuildFile())) {
						out.println("    <buildMap label=\"" + escape(link.label) + "\" uuid=\"" + link.buildMapUUID + "\"/>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
				}
				out.println("  </buildable>"); //$NON-NLS-1$
			}
			out.println("</buildReport>"); //$NON-NLS-1$
		}
	}

	private static <T> List<T> resources(Map<String, Map<String, List<T>>> byComponent, BuildableResource resource) {
		Map<String, List<T>> byProject = byComponent.get(resource.getComponentName());
		List<T> resources = byProject == null ? null : byProject.get(resource.getProjectName());
		return resources == null ? Collections.<T> emptyList() : resources;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}
}
