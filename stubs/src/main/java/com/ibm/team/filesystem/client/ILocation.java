// Stand-in for the Jazz file system client (not available here): the location of a file.
package com.ibm.team.filesystem.client;

/**
 * The location of a file or folder.
 */
public interface ILocation {
}
