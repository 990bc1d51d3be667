/*
 * Login response holder that exposes message, the numeric result and the User payload through
 * getters. It has no setters.
 */
package com.ralranor.autoparts.entities;

import java.io.Serializable;

/**
 * 登录返回：result 为 0 时成功，reData 为登录的用户
 */
public class EntityLogin implements Serializable {

	private String message;
	private int result;
	private User reData;

	public String getMessage() {
		return message;
	}

	public int getResult() {
		return result;
	}

	public User getReData() {
		return reData;
	}
}
