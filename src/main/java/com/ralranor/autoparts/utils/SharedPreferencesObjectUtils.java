/*
 * Reads and writes one private preferences file. It picks the typed getter or setter from the
 * runtime type of the value or default. Objects are Java-serialized, Base64-encoded and stored as
 * strings. Every write uses commit, so it finishes before the method returns.
 */
package com.ralranor.autoparts.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences 存取：普通值按默认值的类型存取，对象以序列化后的 Base64 字符串保存
 */
public class SharedPreferencesObjectUtils {

	private static final String FILE_NAME = "autoparts";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存 String、Integer、Boolean、Float、Long 值
	 */
	public static void setParam(Context context, String key, Object value) {
		SharedPreferences.Editor editor = sp(context).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			// Any other type ends up here. A value that is not a String, such as a Double, throws
			// ClassCastException, and null removes the key.
			editor.putString(key, (String) value);
		}
		// commit writes synchronously and returns a success flag, which is ignored here.
		editor.commit();
	}

	/**
	 * 按默认值的类型读取，没有时返回默认值
	 */
	public static Object getParam(Context context, String key, Object defaultValue) {
		SharedPreferences sp = sp(context);
		if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Float) {
			return sp.getFloat(key, (Float) defaultValue);
		} else if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		}
		// Reached for a String default or a null one. Reading a key that was stored as another
		// type throws ClassCastException.
		return sp.getString(key, (String) defaultValue);
	}

	/**
	 * 保存可序列化对象
	 */
	public static void saveObject(Context context, String key, Object object) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(object);
			oos.close();
			// Base64.DEFAULT inserts line breaks, and readObject decodes with the same flag, which
			// accepts them.
			sp(context).edit()
					.putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT))
					.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取 saveObject 保存的对象，没有或读不出时返回 null
	 */
	public static Object readObject(Context context, String key) {
		String data = sp(context).getString(key, null);
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(
					new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
			Object object = ois.readObject();
			ois.close();
			return object;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as damaged text or a class that changed since the object was
			// saved, gives null instead of an exception.
			return null;
		}
	}

	public static void remove(Context context, String key) {
		sp(context).edit().remove(key).commit();
	}
}
