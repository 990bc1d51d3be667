/*
 * Sets up process-wide services when the app starts and keeps a list of open activities so screens
 * can be closed in groups. onCreate runs these steps in order: install the crash handler, start
 * push, configure the image loader, then delete the cached database file. The base activities add
 * themselves to the list with InActivity when created and leave it through OutActivity.
 * BackToLogin, BackToHome and ExitApp walk the list, finish every activity not of the kept type
 * and drop it from the list.
 */
package com.ralranor.autoparts;

import android.app.Activity;
import android.app.Application;

import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.ralranor.autoparts.home.HomeActivity;
import com.ralranor.autoparts.loging.LoginActivity;
import com.ralranor.autoparts.utils.FileUtils;
import com.ralranor.autoparts.utils.JQUtils;
import com.ralranor.autoparts.utils.UnCeHandler;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Application类，用于初始化操作
 */
public class AutoPartsApplation extends Application {

	/**
	 * Assigned in onCreate, so once the system has created the application, getInstance returns
	 * that same object.
	 */
	private static AutoPartsApplation mInstance;

	// 声明Activity栈
	private List<Activity> activityStack = new ArrayList<Activity>();
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before any other step so code run during the later setup steps can already reach
		// this object through getInstance.
		mInstance = this;
		// 全局异常捕获初始化
		UnCeHandler catchExcep = UnCeHandler.getInstance();
		// Installed first so that exceptions thrown by the remaining setup steps are already
		// handled by it.
		catchExcep.init(this);

		// 推送服务
		AVOSCloud.initialize(this, "YOUR_AVOS_APP_ID", "YOUR_AVOS_APP_KEY");
		AVOSCloud.setDebugLogEnabled(true);
		// Registers this device installation in the background, and the next line makes
		// SplashActivity the default screen opened from a push notification.
		AVInstallation.getCurrentInstallation().saveInBackground();
		PushService.setDefaultPushCallback(this, SplashActivity.class);
		
		// 图片缓存工具初始化
		initImageLoader();
		
		// 删除缓存db
		File file = new File(FileUtils.getDBCachePath(this));
		// Runs on every start, so anything kept in the database cache path lasts only until the
		// next launch.
		JQUtils.deleteFile(file);
	}
	
	public static synchronized AutoPartsApplation getInstance() {
		if (mInstance == null) {
			mInstance = new AutoPartsApplation();
		}
		return mInstance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void InActivity(Activity activity) {
		// The contains check keeps each activity in the list at most once, even if it registers
		// twice.
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/**
	 * 从堆栈取出activity
	 */
	public void OutActivity(Activity activity) {
		// Null or unregistered activities are ignored. finish is skipped when the activity is
		// already finishing, so the call from onDestroy after finish only removes it from the
		// list.
		if (activity != null && activityStack.contains(activity)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
			activityStack.remove(activity);
		}
	}

	/**
	 * 退回登录界面
	 */
	public void BackToLogin() {
		// iterator.remove is used so entries can be dropped while walking the list without a
		// ConcurrentModificationException. LoginActivity instances stay listed and running; if
		// none is listed, every activity is finished.
		for (Iterator<Activity> iterator = activityStack.iterator(); iterator.hasNext();) {
			Activity activity = iterator.next();
			if (!(activity instanceof LoginActivity)) {
				activity.finish();
				iterator.remove();
			}
		}
	}

	/**
	 * 退回主页面
	 */
	public void BackToHome() {
		// Same walk as BackToLogin, but HomeActivity instances are the ones kept.
		for (Iterator<Activity> iterator = activityStack.iterator(); iterator.hasNext();) {
			Activity activity = iterator.next();
			if (!(activity instanceof HomeActivity)) {
				activity.finish();
				iterator.remove();
			}
		}
	}
	
	/**
	 * 退出应用
	 */
	public void ExitApp() {
		for (Iterator<Activity> iterator = activityStack.iterator(); iterator.hasNext();) {
			Activity activity = iterator.next();
			activity.finish();
			iterator.remove();
		}
		// Lets the analytics SDK record the end of the session before killProcess ends the process
		// at once.
		MobclickAgent.onKillProcess(AutoPartsApplation.this);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 图片加载工具初始化
	 */
	public void initImageLoader() {
		// Cache folder is named after the package plus "/cache", e.g.
		// "com.ralranor.autoparts/cache" inside the app's own cache storage.
		File cacheDir = StorageUtils.getOwnCacheDirectory(this, getPackageName() + "/cache");
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
		// NORM_PRIORITY is 5, so loader threads run at priority 3, below normal threads.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.threadPoolSize(3);
		config.denyCacheImageMultipleSizesInMemory();
		// LIFO makes the most recently requested images, usually the ones just scrolled into view,
		// load first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.defaultDisplayImageOptions(builder.build());
		// An unlimited disk cache evicts nothing by size, so the folder grows with every new
		// image.
		config.diskCache(new UnlimitedDiscCache(cacheDir));
		ImageLoader.getInstance().init(config.build());
	}
	
	/**
	 * Static and mutable, so its value is shared by all code in the process and resets to false
	 * when the process restarts.
	 */
	public static boolean isLoginStart = false;
}
