/*
 * Runs the queries and writes on the local main database. Top-level sites (PARENT_SITE_ID 0) are
 * split into downloaded and not downloaded according to whether UPDATED is set. It also records
 * package versions offered by the server and merges downloaded package databases into the main
 * one. Each method gets its DbUtils through openDB and keeps no handle in a field. Both updateDB
 * overloads are synchronized and share merge: integrity check, ATTACH as pkg, one transaction that
 * copies every table and marks the site and version, then DETACH. Database errors are printed and
 * turned into empty lists, null or false instead of being thrown.
 */
package com.ralranor.autoparts.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.ralranor.autoparts.entities.EntityUpdateData;
import com.ralranor.autoparts.notifier.Notifier;
import com.ralranor.autoparts.notifier.ObserveCode;
import com.ralranor.autoparts.utils.FileUtils;
import com.ralranor.autoparts.view.DownloadView;

import de.greenrobot.daoexample.tb_downLoadData_log;
import de.greenrobot.daoexample.tb_site;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 本地主库 hunanbusi.db 的操作：已下载/未下载的省、数据包版本记录、把下载的数据包合并进本地库
 */
public class MyDBUtils {

	private static MyDBUtils instance;

	/**
	 * 合并数据包的结果
	 */
	public interface MySQLiteTransactionListener {
		void onSuccess();

		void onFailure();
	}

	public static synchronized MyDBUtils getInstance() {
		if (instance == null) {
			instance = new MyDBUtils();
		}
		return instance;
	}

	/**
	 * 打开本地主库
	 */
	public void init(Context context) {
		openDB(context);
	}

	public DbUtils openDB(Context context) {
		return MyDBOpenHelper.getInstance(context).openDB();
	}

	/**
	 * 数据已下载的省（UPDATED 不为空）
	 */
	public List<tb_site> getDownloaded(Context context) {
		return getProvinces(context, true);
	}

	/**
	 * 数据还没下载的省
	 */
	public List<tb_site> getNotDownloaded(Context context) {
		return getProvinces(context, false);
	}

	/**
	 * Shared by getDownloaded and getNotDownloaded. It loads every site with PARENT_SITE_ID 0 and
	 * keeps those whose empty-UPDATED state differs from downloaded. It returns an empty list,
	 * never null, when the query fails or finds nothing.
	 */
	private List<tb_site> getProvinces(Context context, boolean downloaded) {
		List<tb_site> provinces = new ArrayList<tb_site>();
		try {
			List<tb_site> all = openDB(context).findAll(
					Selector.from(tb_site.class).where("PARENT_SITE_ID", "=", 0));
			if (all != null) {
				for (tb_site site : all) {
					// Example: with downloaded true, a site whose UPDATED is set is kept, because
					// isEmpty gives false, which differs from true. With downloaded false, a site
					// with null or empty UPDATED is kept.
					if (TextUtils.isEmpty(site.getUPDATED()) != downloaded) {
						provinces.add(site);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return provinces;
	}

	/**
	 * 省下面的城市
	 */
	public List<tb_site> getCitiesOfPro(Context context, int proId) {
		List<tb_site> cities = null;
		try {
			cities = openDB(context).findAll(
					Selector.from(tb_site.class).where("PARENT_SITE_ID", "=", proId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Callers get an empty list instead of null, both when findAll returns null and when it
		// throws.
		return cities == null ? new ArrayList<tb_site>() : cities;
	}

	/**
	 * 已记下的数据包版本（DownloadInfoUpdateThread 从服务器查到的），首次启动时为空
	 */
	public List<tb_downLoadData_log> getDownloadLog(Context context) {
		try {
			return openDB(context).findAll(tb_downLoadData_log.class);
		} catch (DbException e) {
			e.printStackTrace();
			// Unlike the other list queries here, a failure yields null, so callers must check for
			// it.
			return null;
		}
	}

	/**
	 * 数据未下载的省可下载的整包
	 */
	public List<tb_downLoadData_log> getNotDownloadedLog(Context context) {
		// Runs one query per province that has not been downloaded. If the query for one province
		// fails, it is printed and skipped, and the other provinces still add their rows.
		List<tb_downLoadData_log> logs = new ArrayList<tb_downLoadData_log>();
		DbUtils db = openDB(context);
		for (tb_site province : getNotDownloaded(context)) {
			try {
				// Matches only full packages (versionType 0) for this site that have not been
				// merged yet (downloaded 0).
				List<tb_downLoadData_log> list = db.findAll(Selector
						.from(tb_downLoadData_log.class)
						.where("site_id", "=", province.getSITE_ID())
						.and(WhereBuilder.b("versionType", "=", 0))
						.and(WhereBuilder.b("downloaded", "=", 0)));
				if (list != null) {
					logs.addAll(list);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return logs;
	}

	/**
	 * 记下服务器列出的数据包版本，已记过的版本不再记
	 */
	public void saveDownloadLog(Context context, EntityUpdateData.UpdateData data) {
		try {
			// If the new row conflicts with an existing one on a unique key, INSERT OR IGNORE
			// leaves the existing row as it is, so its downloaded flag is not reset to 0.
			openDB(context).execNonQuery(new SqlInfo(
					"INSERT OR IGNORE INTO tb_downLoadData_log (id, site_id, versionType, fileSize, createTime, downloaded) VALUES (?, ?, ?, ?, ?, 0)",
					data.getSdVersionId(), data.getSiteId(), data.getVersionType(),
					data.getFileSize(), data.getEndTime()));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 合并下载完的整包（FileUtils.getDBCachePath(context)/site_db_<site_id>.db，合并后删除），
	 * 再以 "101" 通知：成功带 "success"，失败带 view
	 */
	public synchronized void updateDB(Context context, tb_downLoadData_log info,
			DownloadView view, MySQLiteTransactionListener listener) {
		// The package for a site is looked for under a path built from its id. For example, site
		// 43 gives .../dbcache/site_db_43.db.
		File dbFile = new File(FileUtils.getDBCachePath(context) + "/site_db_"
				+ info.getSite_id() + ".db");
		boolean success = merge(context, dbFile, info.getSdVersionId(), info.getSite_id());
		// Deleted whether or not the merge succeeded, so a bad package does not stay in the cache
		// directory.
		dbFile.delete();
		// The listener is called before the broadcast. Observers of DB_DOWNLOAD_COMPLETE get the
		// string "success" on success and the DownloadView on failure, so they can tell the two
		// cases apart by the payload's type.
		if (success) {
			listener.onSuccess();
			Notifier.getInstance().notifyObserver(ObserveCode.DB_DOWNLOAD_COMPLETE, "success");
		} else {
			listener.onFailure();
			Notifier.getInstance().notifyObserver(ObserveCode.DB_DOWNLOAD_COMPLETE, view);
		}
	}

	/**
	 * 合并解压出来的更新包
	 */
	public synchronized void updateDB(Context context, File dbFile,
			EntityUpdateData.UpdateData info, MySQLiteTransactionListener listener) {
		// Works on a file the caller supplies. Unlike the other overload, it neither deletes that
		// file nor notifies observers.
		if (merge(context, dbFile, info.getSdVersionId(), info.getSiteId())) {
			listener.onSuccess();
		} else {
			listener.onFailure();
		}
	}

	/**
	 * 在一个事务里把数据包的每张表 INSERT OR REPLACE 进本地库（本地没有的表先按包里的建表语句建），
	 * 把省的 UPDATED 记为现在、版本记为已下载。任何一步失败都整体回滚
	 */
	private boolean merge(Context context, File dbFile, int sdVersionId, int siteId) {
		// Checked before ATTACH; isIntact explains why a damaged file must never be attached.
		if (!isIntact(dbFile)) {
			return false;
		}
		// The raw SQLiteDatabase behind DbUtils is needed here for ATTACH, transactions and
		// cursors.
		SQLiteDatabase db = openDB(context).getDatabase();
		try {
			// If attaching fails, no transaction has started yet, so it returns without
			// endTransaction or DETACH.
			db.execSQL("ATTACH DATABASE ? AS pkg", new Object[] { dbFile.getAbsolutePath() });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// The transaction starts only after ATTACH, because SQLite refuses to attach a database
		// while a transaction is open.
		db.beginTransaction();
		try {
			List<String> tables = new ArrayList<String>();
			// Lists the package's user tables and leaves out SQLite's internal ones such as
			// sqlite_sequence. All names are collected and the cursor is closed before any write
			// starts.
			Cursor cursor = db.rawQuery(
					"SELECT name FROM pkg.sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%'", null);
			while (cursor.moveToNext()) {
				tables.add(cursor.getString(0));
			}
			cursor.close();
			for (String table : tables) {
				// 本地还没有这张表时，取包里的建表语句
				cursor = db.rawQuery(
						"SELECT sql FROM pkg.sqlite_master WHERE type = 'table' AND name = ?"
								+ " AND name NOT IN (SELECT name FROM main.sqlite_master WHERE type = 'table')",
						new String[] { table });
				// The NOT IN subquery returns a row only when main has no table with this name, so
				// createSql is non-null just for new tables. Tables that already exist locally
				// keep their own schema.
				String createSql = cursor.moveToNext() ? cursor.getString(0) : null;
				cursor.close();
				if (createSql != null) {
					db.execSQL(createSql);
				}
				String name = quote(table);
				StringBuilder columns = new StringBuilder();
				// The column list comes from the package's copy of the table. Names are quoted
				// because identifiers are joined into the SQL text and cannot be bound as
				// parameters.
				cursor = db.rawQuery("PRAGMA pkg.table_info(" + name + ")", null);
				while (cursor.moveToNext()) {
					if (columns.length() > 0) {
						columns.append(", ");
					}
					columns.append(quote(cursor.getString(cursor.getColumnIndex("name"))));
				}
				cursor.close();
				// Copies every package row using the package's column list, and rows that conflict
				// on a unique key in main are replaced. For example, columns A and B give INSERT
				// OR REPLACE INTO main."t" ("A", "B") SELECT "A", "B" FROM pkg."t". If main's
				// table lacks one of these columns, the statement throws and the whole merge rolls
				// back.
				db.execSQL("INSERT OR REPLACE INTO main." + name + " (" + columns
						+ ") SELECT " + columns + " FROM pkg." + name);
			}
			// One timestamp is taken and written to both site tables, so tb_site and
			// tb_sitedata_tables show the same UPDATED value.
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			db.execSQL("UPDATE tb_site SET UPDATED = ? WHERE SITE_ID = ?", new Object[] { now, siteId });
			db.execSQL("UPDATE tb_sitedata_tables SET UPDATED = ? WHERE SITE_ID = ?", new Object[] { now, siteId });
			// Marks the version as merged, which removes it from the results of
			// getNotDownloadedLog.
			db.execSQL("UPDATE tb_downLoadData_log SET downloaded = 1 WHERE id = ?", new Object[] { sdVersionId });
			// Reached only if every statement above succeeded. Any exception skips it, and
			// endTransaction then rolls back everything, including tables created and UPDATED
			// stamps.
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// The transaction ends first and DETACH runs after it, on success and on failure
			// alike, so the next merge can attach under the same alias pkg.
			db.endTransaction();
			db.execSQL("DETACH DATABASE pkg");
		}
	}

	/**
	 * 数据包能否完整读出。坏包要在 ATTACH 之前挡住：附加着的库报损坏时，Android 默认的
	 * DatabaseErrorHandler 会把主库连同附加的库一起删掉
	 */
	private static boolean isIntact(File dbFile) {
		SQLiteDatabase pkg = null;
		try {
			// Opened separately and read-only, with a corruption handler that does nothing, so a
			// damaged package is not deleted here and the main database is never touched.
			// NO_LOCALIZED_COLLATORS skips setting up locale collators.
			pkg = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS,
					new DatabaseErrorHandler() {
						@Override
						public void onCorruption(SQLiteDatabase db) {
							// 坏包由调用者删除
						}
					});
			// For a sound file, integrity_check returns the single row "ok". Anything else makes
			// this return false, and so does any failure to open or query the file.
			return "ok".equals(DatabaseUtils.stringForQuery(pkg, "PRAGMA integrity_check", null));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (pkg != null) {
				pkg.close();
			}
		}
	}

	/** SQL 标识符加双引号 */
	private static String quote(String name) {
		// Embedded double quotes are doubled. For example, a"b becomes "a""b".
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/**
	 * 把 tb_busi_<lastStr> 里商户的 vip 等级（BUSI_TYPE）改为服务器给的等级
	 */
	public void updateVIP(Context context, String lastStr, String busiId, String vipLevel) {
		try {
			// Only the table name is joined into the SQL, quoted. The values go in as bound
			// parameters. For example, lastStr 43 targets the table "tb_busi_43".
			openDB(context).execNonQuery(new SqlInfo("UPDATE " + quote("tb_busi_" + lastStr)
					+ " SET BUSI_TYPE = ? WHERE BUSI_ID = ?", vipLevel, busiId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把 tb_busi_<lastStr> 里商户的头像改为 busiIcon
	 */
	public void updatePic(Context context, String lastStr, String busiId, String busiIcon) {
		try {
			// Builds the table name the same way as updateVIP. Any database failure is printed and
			// ignored.
			openDB(context).execNonQuery(new SqlInfo("UPDATE " + quote("tb_busi_" + lastStr)
					+ " SET BUSI_ICON = ? WHERE BUSI_ID = ?", busiIcon, busiId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
