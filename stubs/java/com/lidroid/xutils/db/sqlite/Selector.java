/* Stand-in for xUtils (com.lidroid.xutils), written for this project from its callers. */
package com.lidroid.xutils.db.sqlite;

/** A SELECT over the table of a class (named by its simple name), with an optional WHERE. */
public class Selector {

	private final Class<?> entityType;
	private WhereBuilder where;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		where = WhereBuilder.b(columnName, op, value);
		return this;
	}

	public Selector and(WhereBuilder builder) {
		if (where == null) {
			where = builder;
		} else {
			where.and(builder);
		}
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The SELECT statement and its bound values, for DbUtils. */
	public SqlInfo toSqlInfo() {
		String sql = "SELECT * FROM \"" + entityType.getSimpleName() + "\"";
		if (where == null) {
			return new SqlInfo(sql);
		}
		return new SqlInfo(sql + " WHERE " + where.sql, where.args.toArray());
	}
}
