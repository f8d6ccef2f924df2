package com.ibm.teamp.internal.aix.resourcedef.ui.editors;

import java.util.HashMap;

/**
 * <p>
 * This class manages associations between friendly field values and their underlying metadata values
 * </p>
 *
 */
public class FriendlyToMetadataAssociations {
	
	/**
	 * The two maps mirror each other, and associate() writes to both.
	 */
	private HashMap<String, String> fFriendlyToMetadataMap = new HashMap<String, String>();
	private HashMap<String, String> fMetadataToFriendlyMap = new HashMap<String, String>();
	
	/**
	 * Creates an association between friendly option and metadata value
	 * 
	 * @param friendly
	 * @param metadata
	 */
	public void associate(String friendly, String metadata) {
		// Re-associating a friendly value replaces its metadata, but the reverse entry for the old
		// metadata stays.
		fFriendlyToMetadataMap.put(friendly, metadata);
		fMetadataToFriendlyMap.put(metadata, friendly);
	}
	
	/**
	 * Returns a friendly string value corresponding to the given metadata value.
	 * If no association exists, null is returned.
	 * 
	 * @param metadata
	 * @return String
	 */
	public String getFriendly(String metadata) {
		return fMetadataToFriendlyMap.get(metadata);
	}
	
	/**
	 * Returns a metadata value corresponding to the given friendly value.
	 * If no association exists, null is returned.
	 * @param friendly
	 * @return String
	 */
	public String getMetadata(String friendly) {
		return fFriendlyToMetadataMap.get(friendly);
	}
}
