/* Stand-in for xUtils (com.lidroid.xutils), written for this project from its callers. */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A small ORM over one SQLite file. A class stands for the table named by its simple name; its
 * non-static String and number fields are the columns of the same names. The field named "id" or
 * "_id", else the first one ending in "_id", is the primary key. A table is created when first written and missing; reading a missing
 * table finds nothing. Values always go to SQLite as bound arguments.
 */
public class DbUtils {

	/** Column types, in order: the first eight are stored as INTEGER, the rest as REAL. */
	private static final List<Class<?>> NUMBERS = Arrays.<Class<?>> asList(int.class, Integer.class,
			long.class, Long.class, short.class, Short.class, byte.class, Byte.class,
			float.class, Float.class, double.class, Double.class);

	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

	private final String path;
	private SQLiteDatabase database;
	/** identifies the file that database was opened on */
	private Object openedKey;

	private DbUtils(String path) {
		this.path = path;
	}

	/** Opens (creating if missing) the SQLite file dbDir/dbName; one DbUtils per file. */
	public static synchronized DbUtils create(Context context, String dbDir, String dbName) {
		File file = new File(dbDir, dbName);
		DbUtils db = INSTANCES.get(file.getAbsolutePath());
		if (db == null) {
			file.getParentFile().mkdirs();
			db = new DbUtils(file.getAbsolutePath());
			INSTANCES.put(file.getAbsolutePath(), db);
		}
		db.getDatabase();
		return db;
	}

	/** The open database; opened again if close() was called or the file was replaced (a fresh copy). */
	public synchronized SQLiteDatabase getDatabase() {
		Object key = fileKey();
		if (database == null || !database.isOpen() || key == null || !key.equals(openedKey)) {
			if (database != null) {
				database.close();
			}
			database = SQLiteDatabase.openOrCreateDatabase(path, null);
			openedKey = fileKey();
		}
		return database;
	}

	private Object fileKey() {
		try {
			return Files.readAttributes(Paths.get(path), BasicFileAttributes.class).fileKey();
		} catch (IOException e) {
			return null;
		}
	}

	public synchronized void close() {
		if (database != null) {
			database.close();
		}
	}

	private boolean tableIsExist(Class<?> entityType) throws DbException {
		try {
			Cursor cursor = query("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ? COLLATE NOCASE",
					new Object[] { entityType.getSimpleName() });
			try {
				return cursor.moveToFirst() && cursor.getInt(0) > 0;
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	public <T> List<T> findAll(Selector selector) throws DbException {
		return find(selector.getEntityType(), selector.toSqlInfo(), "");
	}

	/** The first matching row, or null. */
	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = find(selector.getEntityType(), selector.toSqlInfo(), " LIMIT 1");
		return list.isEmpty() ? null : list.get(0);
	}

	/** The row whose id column equals idValue, or null. */
	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		SqlInfo info = new SqlInfo("SELECT * FROM \"" + entityType.getSimpleName() + "\" WHERE \""
				+ idField(entityType).getName() + "\" = ?", idValue);
		List<T> list = find(entityType, info, " LIMIT 1");
		return list.isEmpty() ? null : list.get(0);
	}

	public List<DbModel> findDbModelAll(SqlInfo sqlInfo) throws DbException {
		try {
			List<DbModel> list = new ArrayList<DbModel>();
			Cursor cursor = execQuery(sqlInfo);
			try {
				while (cursor.moveToNext()) {
					list.add(new DbModel(cursor));
				}
			} finally {
				cursor.close();
			}
			return list;
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	/** The first row of the query, or null when there is none. */
	public DbModel findDbModelFirst(SqlInfo sqlInfo) throws DbException {
		List<DbModel> list = findDbModelAll(sqlInfo);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Inserts the object as a new row; an id of null or 0 is left for SQLite to assign. */
	public void save(Object entity) throws DbException {
		try {
			createTableIfMissing(entity.getClass());
			insert(entity);
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	/** Updates the row with the object's id when one exists, else inserts the object. */
	public void saveOrUpdate(Object entity) throws DbException {
		try {
			createTableIfMissing(entity.getClass());
			Field id = findIdField(entity.getClass());
			Object idValue = id == null ? null : id.get(entity);
			if (isUnset(idValue) || !exists(entity.getClass(), id, idValue)) {
				insert(entity);
			} else {
				update(entity, id);
			}
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	public void saveOrUpdateAll(List<?> entities) throws DbException {
		for (Object entity : entities) {
			saveOrUpdate(entity);
		}
	}

	/** Writes every object's columns to the row with its id. */
	public void updateAll(List<?> entities) throws DbException {
		try {
			for (Object entity : entities) {
				createTableIfMissing(entity.getClass());
				update(entity, idField(entity.getClass()));
			}
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	public void execNonQuery(SqlInfo sqlInfo) throws DbException {
		try {
			getDatabase().execSQL(sqlInfo.getSql(), sqlInfo.getBindArgs());
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	/** Runs the query; the caller closes the cursor. */
	private Cursor execQuery(SqlInfo sqlInfo) throws DbException {
		try {
			return query(sqlInfo.getSql(), sqlInfo.getBindArgs());
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	/** A query whose arguments are bound with their own types (numbers as numbers). */
	private Cursor query(String sql, final Object[] args) {
		return getDatabase().rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
			@Override
			public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
					SQLiteQuery query) {
				for (int i = 0; i < args.length; i++) {
					DatabaseUtils.bindObjectToProgram(query, i + 1, args[i]);
				}
				return new SQLiteCursor(driver, editTable, query);
			}
		}, sql, null, null);
	}

	/** Rows of the entity's table read into new objects; none when the table is missing. */
	@SuppressWarnings("unchecked")
	private <T> List<T> find(Class<?> entityType, SqlInfo sqlInfo, String suffix) throws DbException {
		List<T> list = new ArrayList<T>();
		if (!tableIsExist(entityType)) {
			// An empty list here; xUtils's findAll returns null when the table is missing.
			return list;
		}
		try {
			Map<String, Field> fields = new HashMap<String, Field>();
			for (Field field : columns(entityType)) {
				fields.put(field.getName().toLowerCase(Locale.US), field);
			}
			Constructor<?> constructor = entityType.getDeclaredConstructor();
			constructor.setAccessible(true);
			Cursor cursor = query(sqlInfo.getSql() + suffix, sqlInfo.getBindArgs());
			try {
				while (cursor.moveToNext()) {
					Object entity = constructor.newInstance();
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						Field field = fields.get(cursor.getColumnName(i).toLowerCase(Locale.US));
						if (field != null) {
							read(cursor, i, field, entity);
						}
					}
					list.add((T) entity);
				}
			} finally {
				cursor.close();
			}
			return list;
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	private static void read(Cursor cursor, int i, Field field, Object entity) throws IllegalAccessException {
		Class<?> type = field.getType();
		if (cursor.isNull(i)) {
			if (!type.isPrimitive()) {
				field.set(entity, null);
			}
			return;
		}
		Object value;
		if (type == String.class) {
			value = cursor.getString(i);
		} else if (type == int.class || type == Integer.class) {
			value = cursor.getInt(i);
		} else if (type == long.class || type == Long.class) {
			value = cursor.getLong(i);
		} else if (type == short.class || type == Short.class) {
			value = cursor.getShort(i);
		} else if (type == byte.class || type == Byte.class) {
			value = (byte) cursor.getInt(i);
		} else if (type == float.class || type == Float.class) {
			value = cursor.getFloat(i);
		} else {
			value = cursor.getDouble(i);
		}
		field.set(entity, value);
	}

	private void insert(Object entity) throws IllegalAccessException {
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Field field : columns(entity.getClass())) {
			Object value = field.get(entity);
			if (isId(field) && isUnset(value)) {
				continue;
			}
			names.append(names.length() == 0 ? "\"" : ", \"").append(field.getName()).append('"');
			marks.append(marks.length() == 0 ? "?" : ", ?");
			args.add(value);
		}
		getDatabase().execSQL("INSERT INTO \"" + entity.getClass().getSimpleName() + "\" (" + names
				+ ") VALUES (" + marks + ")", args.toArray());
	}

	private void update(Object entity, Field id) throws IllegalAccessException {
		StringBuilder sets = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Field field : columns(entity.getClass())) {
			if (!isId(field)) {
				sets.append(sets.length() == 0 ? "\"" : ", \"").append(field.getName()).append("\" = ?");
				args.add(field.get(entity));
			}
		}
		args.add(id.get(entity));
		getDatabase().execSQL("UPDATE \"" + entity.getClass().getSimpleName() + "\" SET " + sets
				+ " WHERE \"" + id.getName() + "\" = ?", args.toArray());
	}

	private boolean exists(Class<?> entityType, Field id, Object idValue) {
		Cursor cursor = query("SELECT 1 FROM \"" + entityType.getSimpleName() + "\" WHERE \"" + id.getName()
				+ "\" = ?", new Object[] { idValue });
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	private void createTableIfMissing(Class<?> entityType) {
		// The table is named by the simple class name; xUtils, without @Table, uses the full class
		// name with dots turned to underscores.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + entityType.getSimpleName() + "\" (");
		List<Field> columns = columns(entityType);
		for (int i = 0; i < columns.size(); i++) {
			Field field = columns.get(i);
			int number = NUMBERS.indexOf(field.getType());
			String type = number < 0 ? "TEXT" : number < 8 ? "INTEGER" : "REAL";
			sql.append(i == 0 ? "\"" : ", \"").append(field.getName()).append("\" ").append(type);
			if (isId(field)) {
				sql.append(type.equals("INTEGER") ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		getDatabase().execSQL(sql.append(')').toString());
	}

	/** The non-static String and number fields, accessible. */
	private static List<Field> columns(Class<?> entityType) {
		List<Field> list = new ArrayList<Field>();
		// Only the class's own fields count here; xUtils also takes superclass fields, skips
		// @Transient ones and reads @Column names.
		for (Field field : entityType.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers())
					&& (field.getType() == String.class || NUMBERS.contains(field.getType()))) {
				field.setAccessible(true);
				list.add(field);
			}
		}
		return list;
	}

	private static boolean isId(Field field) {
		return field.equals(findIdField(field.getDeclaringClass()));
	}

	/** The column field named "id" or "_id", else the first one ending in "_id" (BUSI_ID), or null. */
	private static Field findIdField(Class<?> entityType) {
		Field suffixed = null;
		for (Field field : columns(entityType)) {
			String name = field.getName().toLowerCase(Locale.ROOT);
			if (name.equals("id") || name.equals("_id")) {
				return field;
			}
			// The "_id" suffix fallback exists only in this stub; xUtils takes the @Id field, else
			// "id" or "_id".
			if (suffixed == null && name.endsWith("_id")) {
				suffixed = field;
			}
		}
		return suffixed;
	}

	private static Field idField(Class<?> entityType) throws DbException {
		Field id = findIdField(entityType);
		if (id == null) {
			throw new DbException(entityType.getName() + " has no id field");
		}
		return id;
	}

	/** An id not yet given: null, or 0 for a number. */
	private static boolean isUnset(Object idValue) {
		return idValue == null || (idValue instanceof Number && ((Number) idValue).doubleValue() == 0);
	}

	private static DbException wrap(Exception e) {
		return e instanceof DbException ? (DbException) e : new DbException(e);
	}
}
