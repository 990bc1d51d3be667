/* Stand-in for xUtils (com.lidroid.xutils), written for this project from its callers. */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/** A WHERE expression; values are kept apart and bound as arguments. */
public class WhereBuilder {

	String sql;
	final List<Object> args = new ArrayList<Object>();

	private WhereBuilder() {
	}

	/** A single condition, e.g. b("CATE_ID", "=", 5) gives "CATE_ID" = ? with 5 bound. */
	public static WhereBuilder b(String columnName, String op, Object value) {
		WhereBuilder builder = new WhereBuilder();
		// The value is bound as an argument; xUtils writes it into the SQL text as a literal.
		builder.sql = "\"" + columnName + "\" " + op + " ?";
		builder.args.add(value);
		return builder;
	}

	/** Joins another expression with AND. */
	void and(WhereBuilder other) {
		sql = "(" + sql + ") AND (" + other.sql + ")";
		args.addAll(other.args);
	}
}
