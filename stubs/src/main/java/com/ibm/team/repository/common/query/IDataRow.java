// Stand-in for the Jazz repository (not available here): a row of query results.
package com.ibm.team.repository.common.query;

import com.ibm.team.repository.common.UUID;

/**
 * One row a query found: the values it selected.
 */
public interface IDataRow {

	UUID getUUID(int column);
}
