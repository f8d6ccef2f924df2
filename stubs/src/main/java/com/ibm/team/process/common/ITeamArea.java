// Stand-in for the Jazz process component (not available here): a team area of a project area.
package com.ibm.team.process.common;

/**
 * A team area.
 */
public interface ITeamArea {
}
