/* Stand-in for xUtils (com.lidroid.xutils), written for this project from its callers. */
package com.lidroid.xutils.db.table;

import android.database.Cursor;

import java.util.Map;
import java.util.TreeMap;

/** One result row as column name -> value; names match without regard to case, as in SQLite. */
public class DbModel {

	private final Map<String, Object> values = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

	/** Copies the cursor's current row. */
	public DbModel(Cursor cursor) {
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			Object value;
			switch (cursor.getType(i)) {
			case Cursor.FIELD_TYPE_NULL:
				value = null;
				break;
			case Cursor.FIELD_TYPE_INTEGER:
				value = cursor.getLong(i);
				break;
			case Cursor.FIELD_TYPE_FLOAT:
				value = cursor.getDouble(i);
				break;
			case Cursor.FIELD_TYPE_BLOB:
				value = cursor.getBlob(i);
				break;
			default:
				value = cursor.getString(i);
			}
			values.put(cursor.getColumnName(i), value);
		}
	}

	/** The value as text, or null when the column is missing or NULL. */
	public String getString(String columnName) {
		Object value = values.get(columnName);
		return value == null ? null : value.toString();
	}

	/** The value as an int; 0 when the column is missing or NULL. */
	public int getInt(String columnName) {
		Object value = values.get(columnName);
		if (value == null) {
			// Gives 0 here; xUtils keeps values as text and throws on a missing or NULL column.
			return 0;
		}
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
	}
}
