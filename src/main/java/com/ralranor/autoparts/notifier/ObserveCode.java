/*
 * Holds the string codes under which Notifier registers and delivers notifications.
 */
package com.ralranor.autoparts.notifier;

/**
 * 通知标识码，唯一主建用于区分不同的通知信息
 * 
 */
public class ObserveCode {

	public static final String DOWNLOAD_INFO_UPDATE = "100";

	public static final String DB_DOWNLOAD_COMPLETE = "101";

}
