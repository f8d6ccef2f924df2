// Stand-in for the Jazz repository (not available here): content stored in the repository.
package com.ibm.team.repository.common;

/**
 * Content (e.g. a published file) stored in the repository.
 */
public interface IContent {

	UUID getContentId();
}
