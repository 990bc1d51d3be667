/*
 * Keeps session state for the whole process in static fields: the user, the split token, the
 * selected city site and its table suffix. Each value stays null until its setter runs, and a
 * later setter call replaces it for every reader, because all callers share the same field.
 */
package com.ralranor.autoparts.utils;

import com.ralranor.autoparts.entities.User;

import de.greenrobot.daoexample.tb_site;

/**
 * 当前登录用户、token、所选城市和城市分表后缀（内存中保存）
 */
public class UserInfoUtils {

	private static User user;
	/** 登录返回的 Authorization 头按 ":" 拆开：[0] 头名，[1] 值 */
	private static String[] token;
	private static tb_site selectCityData;
	/** 当前城市商户分表的后缀，如 tb_busi_ + lastStr */
	private static String lastStr;

	public static User getUser() {
		return user;
	}

	public static void setUser(User user) {
		UserInfoUtils.user = user;
	}

	public static String[] getToken() {
		return token;
	}

	public static void setToken(String[] token) {
		UserInfoUtils.token = token;
	}

	public static tb_site getSelectCityData() {
		return selectCityData;
	}

	public static void setSelectCityData(tb_site selectCityData) {
		UserInfoUtils.selectCityData = selectCityData;
	}

	public static String getLastStr() {
		return lastStr;
	}

	public static void setLastStr(String lastStr) {
		UserInfoUtils.lastStr = lastStr;
	}
}
