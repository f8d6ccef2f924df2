// Stand-in for the Jazz repository (not available here): a condition of a repository query.
package com.ibm.team.repository.common.query.ast;

/**
 * A condition on the rows of a query.
 */
public interface IPredicate {

	IPredicate _and(IPredicate other);

	IPredicate _not();
}
