// Stand-in for the Jazz repository (not available here): runs a query over the rows of its model.
package com.ibm.team.repository.common.query.internal;

import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.query.IDataQuery;
import com.ibm.team.repository.common.query.IDataQueryPage;
import com.ibm.team.repository.common.query.IDataRow;
import com.ibm.team.repository.common.query.ast.IPredicate;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * A query; the client that owns the model's data runs it with {@link #run(List, Object[], int)}.
 */
public class DataQuery implements IDataQuery {

	private QueryField select;
	private IPredicate filter;
	private QueryField order;
	private int limit = Integer.MAX_VALUE;
	private int arguments;

	public DataQuery(Object queryModel) {
	}

	public void select(QueryField field) {
		select = field;
	}

	public void filter(IPredicate predicate) {
		filter = predicate;
	}

	public QueryField newItemHandleArg() {
		return new QueryField(null, arguments++);
	}

	public QueryField newLongArg() {
		return new QueryField(null, arguments++);
	}

	public void orderByDsc(QueryField field) {
		order = field;
	}

	public void setResultLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * @param rows the rows of the model, each a function from field paths to values
	 * @param args the values of the query's arguments
	 * @param pageSize the most rows to return
	 * @return the selected values of the rows that pass the filter, in order
	 */
	public IDataQueryPage run(List<Function<String, Object>> rows, Object[] args, int pageSize) {
		List<Function<String, Object>> found = rows.stream()
				.filter(row -> filter == null || ((QueryPredicate) filter).test(row, args)).collect(Collectors.toList());
		if (order != null) {
			found.sort(Comparator.comparing((Function<String, Object> row) -> (Long) row.apply(order.getPath())).reversed());
		}
		List<UUID> values = new ArrayList<UUID>();
		for (Function<String, Object> row : found.subList(0, Math.min(found.size(), Math.min(limit, pageSize)))) {
			values.add((UUID) row.apply(select.getPath()));
		}
		return new IDataQueryPage() {
			public int getSize() {
				return values.size();
			}

			public IDataRow getRow(int index) {
				return column -> values.get(index);
			}
		};
	}
}
