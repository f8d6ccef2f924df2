// Stand-in for RTC Enterprise Extensions (not available here): a node of the Enterprise Extensions view.
package com.ibm.team.enterprise.common.ui;

/**
 * A node of the Enterprise Extensions view.
 */
public interface IEnterpriseExtensionsNode {
}
