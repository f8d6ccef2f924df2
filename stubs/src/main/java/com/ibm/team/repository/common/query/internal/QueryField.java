// Stand-in for the Jazz repository (not available here): a field (or argument) of a query model.
package com.ibm.team.repository.common.query.internal;

import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.query.ast.IPredicate;

import java.util.Objects;

/**
 * A field of a query model, named by its path from the model's root (e.g.
 * <code>buildResult.buildStartTime</code>), or an argument of a query.
 */
public class QueryField {

	private final String path;
	private final int argument;

	public QueryField(String path) {
		this(path, -1);
	}

	QueryField(String path, int argument) {
		this.path = path;
		this.argument = argument;
	}

	public String getPath() {
		return path;
	}

	public QueryField itemId() {
		return child("itemId"); //$NON-NLS-1$
	}

	public QueryField buildDefinition() {
		return child("buildDefinition"); //$NON-NLS-1$
	}

	public QueryField personalBuild() {
		return child("personalBuild"); //$NON-NLS-1$
	}

	public QueryField buildStartTime() {
		return child("buildStartTime"); //$NON-NLS-1$
	}

	public QueryField extendedContribution() {
		return child("extendedContribution"); //$NON-NLS-1$
	}

	public QueryField extendedContributionTypeId() {
		return child("extendedContributionTypeId"); //$NON-NLS-1$
	}

	public IPredicate _eq(Object value) {
		return new QueryPredicate((row, args) -> Objects.equals(row.apply(path), valueOf(value, args)));
	}

	public IPredicate _ltOrEq(Object value) {
		return new QueryPredicate((row, args) -> ((Long) row.apply(path)) <= (Long) valueOf(value, args));
	}

	public IPredicate _isFalse() {
		return new QueryPredicate((row, args) -> Boolean.FALSE.equals(row.apply(path)));
	}

	private QueryField child(String name) {
		return new QueryField(path + "." + name); //$NON-NLS-1$
	}

	/**
	 * @return the value of a literal or of an argument, handles given by their item ids
	 */
	private static Object valueOf(Object value, Object[] args) {
		if (value instanceof QueryField && ((QueryField) value).argument >= 0) {
			value = args[((QueryField) value).argument];
		}
		if (value instanceof IItemHandle) {
			return ((IItemHandle) value).getItemId();
		}
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		return value;
	}
}
