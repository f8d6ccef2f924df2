// Stand-in for the Jazz repository (not available here): a page of query results.
package com.ibm.team.repository.common.query;

/**
 * The rows a query found.
 */
public interface IDataQueryPage {

	int getSize();

	IDataRow getRow(int index);
}
