package com.avos.avoscloud;

/**
 * Stand-in for the AVOS Cloud (LeanCloud) SDK's AVMobilePhoneVerifyCallback, written for this project from its callers.
 */
public abstract class AVMobilePhoneVerifyCallback {

	/** Called on the main thread: e is null when the code was right, otherwise why it was not. */
	public abstract void done(AVException e);
}
