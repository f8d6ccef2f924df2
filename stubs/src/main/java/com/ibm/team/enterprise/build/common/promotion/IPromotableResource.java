// Stand-in for Rational Team Concert Enterprise Extensions (not available here): a library a promotion copies from and to.
package com.ibm.team.enterprise.build.common.promotion;

import java.util.List;

/**
 * A promotion from a source library to a target library of some objects.
 */
public interface IPromotableResource {

	String getSourceResource();

	String getTargetResource();

	/**
	 * @return the objects promoted, a new list each call
	 */
	List<IPromotableFile> getFiles();
}
