// Stand-in for Rational Team Concert Enterprise Extensions (not available here): a link to the build map of one output.
package com.ibm.team.enterprise.build.common.buildreport;

/**
 * A link to the build map of one output.
 */
public class BuildMapLinkResource {
}
