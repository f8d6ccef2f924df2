// Stand-in for the Jazz repository (not available here): the location of a repository item.
package com.ibm.team.repository.common;

import com.ibm.team.repository.client.internal.ItemTypes;

import java.net.URI;

/**
 * The location of an item: a URI whose path ends in <code>&lt;item type&gt;/&lt;uuid&gt;</code>
 * (e.g. <code>itemOid/BuildMap/_uuid</code>).
 */
public class Location {

	private final IItemHandle handle;

	private Location(IItemHandle handle) {
		this.handle = handle;
	}

	public static Location location(URI uri) {
		String[] segments = uri.getPath().split("/"); //$NON-NLS-1$
		return new Location(ItemTypes.valueOf(segments[segments.length - 2]).createItemHandle(UUID.valueOf(segments[segments.length - 1]), null));
	}

	public IItemHandle getItemHandle() {
		return handle;
	}
}
