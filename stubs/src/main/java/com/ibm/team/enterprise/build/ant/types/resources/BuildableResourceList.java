// Stand-in for Rational Team Concert Enterprise Extensions (not available here): the list of buildable resources of a build.
package com.ibm.team.enterprise.build.ant.types.resources;

/**
 * The buildable resources of a build.
 */
public class BuildableResourceList {
}
