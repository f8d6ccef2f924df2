// Stand-in for the Jazz repository (not available here): a query for data of repository items.
package com.ibm.team.repository.common.query;

import com.ibm.team.repository.common.query.ast.IPredicate;
import com.ibm.team.repository.common.query.internal.DataQuery;
import com.ibm.team.repository.common.query.internal.QueryField;

/**
 * A query over a query model: what to select, which rows, in which order.
 */
public interface IDataQuery {

	/** Makes queries */
	IFactory FACTORY = DataQuery::new;

	/**
	 * Makes queries over a query model.
	 */
	interface IFactory {
		IDataQuery newInstance(Object queryModel);
	}

	void select(QueryField field);

	void filter(IPredicate predicate);

	/**
	 * @return the next argument of the query, an item handle given when it runs
	 */
	QueryField newItemHandleArg();

	/**
	 * @return the next argument of the query, a long given when it runs
	 */
	QueryField newLongArg();

	void orderByDsc(QueryField field);

	void setResultLimit(int limit);
}
