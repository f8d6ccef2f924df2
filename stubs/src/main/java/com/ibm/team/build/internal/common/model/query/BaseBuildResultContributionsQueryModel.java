// Stand-in for the Jazz build service (not available here): the query model of build results and their contributions.
package com.ibm.team.build.internal.common.model.query;

import com.ibm.team.repository.common.query.internal.QueryField;

/**
 * The query model whose rows are the contributions of build results, each
 * with its build result.
 */
public class BaseBuildResultContributionsQueryModel {

	/**
	 * The root of the model.
	 */
	public static class BuildResultContributionsQueryModel {

		public static final BuildResultContributionsQueryModel ROOT = new BuildResultContributionsQueryModel();

		public QueryField buildResult() {
			return new QueryField("buildResult"); //$NON-NLS-1$
		}

		public QueryField contributions() {
			return new QueryField("contributions"); //$NON-NLS-1$
		}
	}
}
