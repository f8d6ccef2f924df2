// Stand-in for the Jazz repository (not available here): a condition of a query, tested on rows.
package com.ibm.team.repository.common.query.internal;

import com.ibm.team.repository.common.query.ast.IPredicate;

import java.util.function.Function;

/**
 * A condition tested on a row (a function from field paths to values) with
 * the query's arguments.
 */
public class QueryPredicate implements IPredicate {

	interface Test {
		boolean test(Function<String, Object> row, Object[] args);
	}

	private final Test test;

	QueryPredicate(Test test) {
		this.test = test;
	}

	public IPredicate _and(IPredicate other) {
		return new QueryPredicate((row, args) -> test(row, args) && ((QueryPredicate) other).test(row, args));
	}

	public IPredicate _not() {
		return new QueryPredicate((row, args) -> !test(row, args));
	}

	boolean test(Function<String, Object> row, Object[] args) {
		return test.test(row, args);
	}
}
