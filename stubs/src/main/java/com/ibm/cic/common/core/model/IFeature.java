// Stand-in for IBM Installation Manager (not available here): a feature of an offering.
package com.ibm.cic.common.core.model;

/**
 * A feature of an offering that the user can choose to install.
 */
public interface IFeature {

	SimpleIdentity getIdentity();
}
