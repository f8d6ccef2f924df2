// Stand-in for Rational Team Concert Enterprise Extensions (not available here): an object a promotion copies.
package com.ibm.team.enterprise.build.common.promotion;

/**
 * An object a promotion copies: name, type, last-modified time and where its source is.
 */
public interface IPromotableFile {

	String getName();

	String getType();

	long getTimestamp();

	void setTimestamp(long timestamp);

	String getScmLocation();
}
