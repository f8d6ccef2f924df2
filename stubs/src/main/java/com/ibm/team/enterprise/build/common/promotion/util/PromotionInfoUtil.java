// Stand-in for Rational Team Concert Enterprise Extensions (not available here): reads and writes promotionInfo.xml.
package com.ibm.team.enterprise.build.common.promotion.util;

import com.ibm.team.enterprise.build.common.promotion.IPromotableFile;
import com.ibm.team.enterprise.build.common.promotion.IPromotableResource;
import com.ibm.team.enterprise.build.common.promotion.impl.PromotableFile;

import java.io.StringReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * promotionInfo.xml: <code>&lt;promotionInfo&gt;&lt;resource source="LIB" target="LIB"&gt;&lt;file
 * name="" type="*PGM" timestamp="ms" [sequential="true"] [scmLocation=""]/&gt;...&lt;/resource&gt;
 * &lt;temporaryBuildMap uri="itemOid/BuildMap/_uuid" label="LIB(NAME)" [versionId=""]/&gt;
 * &lt;finalBuildMap .../&gt;&lt;/promotionInfo&gt;</code>.
 */
public class PromotionInfoUtil {

	public static PromotionInfo parsePromotionInfo(String xml) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
				.getDocumentElement();
		PromotionInfo info = new PromotionInfo();
		NodeList resources = root.getElementsByTagName("resource"); //$NON-NLS-1$
		for (int r = 0; r < resources.getLength(); r++) {
			Element element = (Element) resources.item(r);
			PromotionInfo.Resource resource = new PromotionInfo.Resource(element.getAttribute("source"), element.getAttribute("target")); //$NON-NLS-1$ //$NON-NLS-2$
			NodeList files = element.getElementsByTagName("file"); //$NON-NLS-1$
			for (int f = 0; f < files.getLength(); f++) {
				Element file = (Element) files.item(f);
				PromotableFile promotable = new PromotableFile(file.getAttribute("name"), Boolean.parseBoolean(file.getAttribute("sequential")), //$NON-NLS-1$ //$NON-NLS-2$
						file.hasAttribute("timestamp") ? Long.parseLong(file.getAttribute("timestamp")) : 0L, file.getAttribute("type")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				promotable.setScmLocation(file.hasAttribute("scmLocation") ? file.getAttribute("scmLocation") : null); //$NON-NLS-1$ //$NON-NLS-2$
				resource.files.add(promotable);
			}
			info.resources.put(resource.source, resource);
		}
		info.temporaryBuildMaps = buildMaps(root, "temporaryBuildMap"); //$NON-NLS-1$
		info.finalBuildMaps = buildMaps(root, "finalBuildMap"); //$NON-NLS-1$
		return info;
	}

	private static List<PromotionInfo.BuildMapEntry> buildMaps(Element root, String tag) {
		NodeList elements = root.getElementsByTagName(tag);
		if (elements.getLength() == 0) {
			return null;
		}
		List<PromotionInfo.BuildMapEntry> entries = new ArrayList<PromotionInfo.BuildMapEntry>();
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			PromotionInfo.BuildMapEntry entry = new PromotionInfo.BuildMapEntry();
			entry.uri = URI.create(element.getAttribute("uri")); //$NON-NLS-1$
			entry.label = element.getAttribute("label"); //$NON-NLS-1$
			entry.versionId = element.hasAttribute("versionId") ? element.getAttribute("versionId") : null; //$NON-NLS-1$ //$NON-NLS-2$
			entries.add(entry);
		}
		return entries;
	}

	public static String getXmlString(PromotionInfo info) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<promotionInfo>\n"); //$NON-NLS-1$
		for (IPromotableResource resource : info.getPromotableResources().values()) {
			xml.append("  <resource").append(attribute("source", resource.getSourceResource())) //$NON-NLS-1$ //$NON-NLS-2$
					.append(attribute("target", resource.getTargetResource())).append(">\n"); //$NON-NLS-1$ //$NON-NLS-2$
			for (IPromotableFile file : resource.getFiles()) {
				xml.append("    <file").append(attribute("name", file.getName())).append(attribute("type", file.getType())) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						.append(attribute("timestamp", String.valueOf(file.getTimestamp()))) //$NON-NLS-1$
						.append(file instanceof PromotableFile && ((PromotableFile) file).isSequential() ? attribute("sequential", "true") : "") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						.append(attribute("scmLocation", file.getScmLocation())).append("/>\n"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			xml.append("  </resource>\n"); //$NON-NLS-1$
		}
		appendBuildMaps(xml, "temporaryBuildMap", info.getTemporaryBuildMaps()); //$NON-NLS-1$
		appendBuildMaps(xml, "finalBuildMap", info.getFinalBuildMaps()); //$NON-NLS-1$
		return xml.append("</promotionInfo>\n").toString(); //$NON-NLS-1$
	}

	private static void appendBuildMaps(StringBuilder xml, String tag, List<PromotionInfo.BuildMapEntry> entries) {
		if (entries != null) {
			for (PromotionInfo.BuildMapEntry entry : entries) {
				xml.append("  <").append(tag).append(attribute("uri", entry.uri.toString())).append(attribute("label", entry.label)) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						.append(attribute("versionId", entry.versionId)).append("/>\n"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	private static String attribute(String name, String value) {
		return value == null ? "" : " " + name + "=\"" + value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;") + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
	}

	/**
	 * @return the root of the promotion service's URIs under the server's public URI, ending in '/'
	 */
	public static String getPromotionInfoURIRoot(String publicUriRoot) {
		return publicUriRoot + (publicUriRoot.endsWith("/") ? "" : "/") + "service/promotion/"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
