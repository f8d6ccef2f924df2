/*
 * Defines the parent tree node for resource definitions, with the same fixed label and icon as
 * ResourceDefinitionNode.
 */
package com.ibm.teamp.internal.aix.resourcedef.ui.domain.nodes;

import com.ibm.team.enterprise.common.ui.AbstractEnterpriseExtensionsNode;
import com.ibm.team.enterprise.common.ui.IEnterpriseExtensionsNode;
import com.ibm.teamp.internal.aix.resourcedef.ui.ResourceDefUIPlugin;

import org.eclipse.swt.graphics.Image;

public class ResourceDefinitionParentNode extends  AbstractEnterpriseExtensionsNode {
    
	private static final IEnterpriseExtensionsNode[] EMPTY_ARRAY = new IEnterpriseExtensionsNode[0];
	private String _nodeID;
	
    public ResourceDefinitionParentNode() {
    	super();
    	// Its ID differs from ResourceDefinitionNode's even though the label and icon are the
    	// same.
    	_nodeID = "com.ibm.teamp.aix.resourcedefparent"; 
    }

   
    public Image getIcon() 
    {
    	//Create Image 
    	Image image = ResourceDefUIPlugin.getImage("icons/obj16/dsdefs_obj.gif");
    	return image;
    }
    
    public String getLabel() {
    	//set Node Label
    	return "Resource Definitions";
    }
    
}
