// Stand-in for the Jazz JFace helpers (not available here): images made from descriptors by a resource manager.
package com.ibm.team.jface;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.swt.graphics.Image;

/**
 * Resource helpers.
 */
public class JazzResources {

	/**
	 * @return the manager's image of the descriptor, or its image for a missing one when the descriptor is null or fails
	 */
	public static Image getImageWithDefault(ResourceManager manager, ImageDescriptor descriptor) {
		return manager.createImageWithDefault(descriptor);
	}
}
