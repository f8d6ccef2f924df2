// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the return code of one translator run.
package com.ibm.team.enterprise.build.common.buildreport;

/**
 * The return code of one translator run.
 */
public class ReturnCodeResource {
}
