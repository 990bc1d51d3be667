/*
 * Shows a full-screen splash, copies two bundled SQLite files from assets into the app's databases
 * folder when the stored app version is below 1.2.1, and then saves the current version. Each
 * copyDB call bumps goHomeFlag, and once both calls have run, onCreate posts a message to the UI
 * handler. The handler fades the layout in and, after one second, restores the saved token, user
 * and city from preferences. A saved city leads to HomeActivity, and no saved city leads to
 * DownloadActivity. The version is saved only after the copies because copyDB compares against the
 * version stored by the previous launch.
 */
package com.ralranor.autoparts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.avos.avoscloud.AVAnalytics;
import com.ralranor.autoparts.db.MyDBUtils;
import com.ralranor.autoparts.download.DownloadActivity;
import com.ralranor.autoparts.download.DownloadInfoUpdateThread;
import com.ralranor.autoparts.entities.User;
import com.ralranor.autoparts.home.HomeActivity;
import com.ralranor.autoparts.utils.JQUtils;
import com.ralranor.autoparts.utils.NetWorkUtils;
import com.ralranor.autoparts.utils.SharedPreferencesObjectUtils;
import com.ralranor.autoparts.utils.UserInfoUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.daoexample.tb_site;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 闪屏页面
 * 
 */
public class SplashActivity extends BaseActivity {
	private Context context;
	public static final String DB_PATH = Environment.getDataDirectory()
			.getAbsolutePath() + "/com.ralranor.autoparts/databases/";// 在手机里存放数据库的位置
	public static final String DB_NAME = "hunanbusi.db";
	/**
	 * Counts finished copyDB calls. It rises even when the copy is skipped or fails, so after the
	 * two calls in onCreate it equals 2 and the jump fires whatever their outcome.
	 */
	public int goHomeFlag = 0;// 跳转标识，在数据库已经拷贝完成后跳转到主页

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		MobclickAgent.updateOnlineConfig(this);
		setContentView(R.layout.activity_splashi);
		copyDB(DB_NAME);
		copyDB("provinceAndCity.db");
		String nowVersion = "";
		try {
			nowVersion = JQUtils.getVersionName(this);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		SharedPreferencesObjectUtils.setParam(this, "version", nowVersion);
		DownloadInfoUpdateThread downloadInfoUpdateThread = new DownloadInfoUpdateThread(
				this);
		downloadInfoUpdateThread.start();
		if (goHomeFlag == 2) {
			jumpMainActivity();
		}
	}

	/**
	 * Opens hunanbusi2.db read-write and attaches hunanbusi.db under the alias hunanbusi, so that
	 * one statement can copy every row of its tb_busi table into tb_busi2. The two printed
	 * timestamps bracket that insert.
	 */
	private void copyTAb() {
		MyDBUtils.getInstance().openDB(this);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				"/data/data/com.ralranor.autoparts/databases/hunanbusi2.db",
				null, SQLiteDatabase.OPEN_READWRITE);// 以读写权限打开一个数据库
		db.execSQL("attach database '/data/data/com.ralranor.autoparts/databases/hunanbusi.db' AS hunanbusi");
		System.out.println("当前时间____________" + System.currentTimeMillis());
		db.execSQL("insert into tb_busi2 select * from hunanbusi.tb_busi");
		System.out.println("当前时间插入____________" + System.currentTimeMillis());
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = getIntent();
		AVAnalytics.trackAppOpened(intent);
	}

	private void jumpMainActivity() {
		Message msg = handler.obtainMessage();
		msg.what = GO_SELECT_SPACE;
		handler.sendMessage(msg);
	}

	protected static final int GO_SELECT_SPACE = 0;
	/**
	 * Created on the thread that constructs the activity, so handleMessage and the delayed
	 * runnable run on that thread's looper and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_SELECT_SPACE:
				// The 1000 ms delay lets the 500 ms fade-in below finish before the next screen
				// starts.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 数据库拷贝成功，1s后跳转到主页
						enterSelectSpace();
					}
				}, 1000);
				RelativeLayout rl_splashi_activity = (RelativeLayout) findViewById(R.id.rl_splashi_activity);
				AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
				aa.setDuration(500);
				rl_splashi_activity.startAnimation(aa);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 从assets目录中复制数据库文件到数据库目录（版本低于1.2.1时覆盖）
	 * 
	 * @param dbName
	 *            数据库文件名
	 */
	private void copyDB(String dbName) {
		File file = new File("/data/data/com.ralranor.autoparts/databases/",
				dbName);
		String lastVersion = String.valueOf(SharedPreferencesObjectUtils.getParam(
				this, "version", " "));

		boolean isOverWriteDB = false;
		// Compared part by part as numbers: a missing version defaults to " ", which counts as 0
		// and forces a copy; "1.10.0" is higher than "1.2.1".
		if (compareVersion(lastVersion, "1.2.1") < 0) {
			isOverWriteDB = true;
		}
		if (isOverWriteDB) {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();// 创建目录
			}
			// Removing the saved city along with the old database makes enterSelectSpace find no
			// city and send the user to DownloadActivity.
			if (file.exists())// 删除原版本数据库
			{
				file.delete();
				SharedPreferencesObjectUtils.remove(this, "city");
			}
			AssetManager am = this.getAssets();
			try {
				InputStream is = am.open(dbName);
				// FileOutputStream creates the file or truncates it. The asset is streamed in
				// chunks of up to 1024 bytes until read returns -1.
				FileOutputStream os = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
				is.close();
				os.close();
				System.out.println("数据库拷贝成功");
			} catch (IOException e) {
				e.printStackTrace();
				// The failure message is kept in the info preferences under ioexception. The flag
				// below still increments, so the splash moves on even without a copied database.
				SharedPreferences sp = getSharedPreferences("info",
						Context.MODE_PRIVATE);
				sp.edit().putString("ioexception", e.getMessage()).commit();
			}
		}

		goHomeFlag++;

	}

	/**
	 * 按数字逐段比较版本名，不是数字的段按0算
	 */
	private static int compareVersion(String a, String b) {
		// Returns the first nonzero difference between matching parts, so its sign gives the
		// order. For "1.2" against "1.2.1", the shorter one is padded with 0, which yields 0 - 1 =
		// -1.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = versionPart(x, i) - versionPart(y, i);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int versionPart(String[] parts, int i) {
		// A part counts only if, once trimmed, it is one to nine digits, which keeps parseInt
		// inside int range. A part like "2a", a ten-digit part, or an index past the end counts as
		// 0.
		return i < parts.length && parts[i].trim().matches("\\d{1,9}") ? Integer.parseInt(parts[i].trim()) : 0;
	}

	/**
	 * Restores the session from preferences. A non-empty saved token is always set, while the
	 * saved user is set only if the network is available and that token exists too. The saved city
	 * then picks the next screen, and finish drops the splash from the back stack.
	 */
	protected void enterSelectSpace() {
		User localUser = (User) SharedPreferencesObjectUtils.readObject(this,
				"user");
		String[] localToken = (String[]) SharedPreferencesObjectUtils
				.readObject(this, "token");
		if (localToken != null && localToken.length > 0) {
			UserInfoUtils.setToken(localToken);
		}
		if (NetWorkUtils.isNetworkAvailable(this) && localUser != null
				&& localToken != null && localToken.length > 0) {
			UserInfoUtils.setUser(localUser);
		}

		tb_site selectCityData = (tb_site) SharedPreferencesObjectUtils
				.readObject(this, "city");
		if (selectCityData == null) {
			Intent intent = new Intent(this, DownloadActivity.class);
			startActivity(intent);
			finish();
		} else {
			UserInfoUtils.setSelectCityData(selectCityData);
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			finish();
		}

	}
}
