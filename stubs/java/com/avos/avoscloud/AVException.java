package com.avos.avoscloud;

/**
 * Stand-in for the AVOS Cloud (LeanCloud) SDK's AVException, written for this project from its callers:
 * the error that requestSMSCode throws and verifyCodeInBackground hands to its callback.
 */
public class AVException extends Exception {

	/**
	 * This stub has no getCode(), unlike the SDK's AVException.
	 */
	private final int code;

	public AVException(int code, String message) {
		super(message);
		this.code = code;
	}
}
