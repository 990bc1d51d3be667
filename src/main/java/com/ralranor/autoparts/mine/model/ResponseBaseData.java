/*
 * Holds a result code, a message and a payload kept as a single String.
 */
package com.ralranor.autoparts.mine.model;

public class ResponseBaseData {
	// 结果代码
	public int result;
	// 返回信息描述。
	public String message;
	// 返回数据。
	public String reData;

}
