// Stand-in for Rational Team Concert Enterprise Extensions (not available here): writes manifests as XML.
package com.ibm.team.enterprise.automation.manifest;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Writes a manifest as XML:
 * <code>&lt;manifest type=".."&gt;&lt;container name=".." type=".."&gt;&lt;resource name=".." type=".." .../&gt;</code>;
 * the created, updated and deleted containers of a deployment are the elements
 * createdContainer, updatedContainer and deletedContainer, with their changeType.
 */
public class ManifestWriter {

	private static final ManifestWriter INSTANCE = new ManifestWriter();

	public static ManifestWriter getInstance() {
		return INSTANCE;
	}

	public void write(OutputStream stream, Manifest manifest) {
		PrintWriter out = new PrintWriter(new OutputStreamWriter(stream, StandardCharsets.UTF_8));
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"); //$NON-NLS-1$
		out.println("<manifest" + attribute("type", manifest.getType()) + ">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		write(out, "container", manifest.containers); //$NON-NLS-1$
		write(out, "createdContainer", manifest.createdContainers); //$NON-NLS-1$
		write(out, "updatedContainer", manifest.updatedContainers); //$NON-NLS-1$
		write(out, "deletedContainer", manifest.deletedContainers); //$NON-NLS-1$
		out.println("</manifest>"); //$NON-NLS-1$
		out.flush();
	}

	private static void write(PrintWriter out, String tag, List<Container> containers) {
		for (Container container : containers) {
			out.println("  <" + tag + attribute("name", container.getName()) + attribute("type", container.getType()) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ attribute("changeType", container.getChangeType()) + ">"); //$NON-NLS-1$ //$NON-NLS-2$
			for (Resource resource : container.resources) {
				StringBuilder element = new StringBuilder("    <resource"); //$NON-NLS-1$
				for (Map.Entry<String, String> a : resource.attributes.entrySet()) {
					element.append(attribute(a.getKey(), a.getValue()));
				}
				out.println(element.append("/>")); //$NON-NLS-1$
			}
			out.println("  </" + tag + ">"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private static String attribute(String name, String value) {
		return value == null ? "" : " " + name + "=\"" + value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;") + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
	}
}
