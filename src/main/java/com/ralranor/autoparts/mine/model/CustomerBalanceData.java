/*
 * Balance response. result and message are public fields, and the balance text is read through
 * getReData().getBalance(), so callers must handle a null reData.
 */
package com.ralranor.autoparts.mine.model;

import java.io.Serializable;

/**
 * 用户余额（queryCustomerBalance.do）
 */
public class CustomerBalanceData implements Serializable {
	public int result;
	public String message;
	private Balance reData;

	public Balance getReData() {
		return reData;
	}

	public static class Balance implements Serializable {
		/** 余额（元），照服务器给的文字显示 */
		private String balance;

		public String getBalance() {
			return balance;
		}
	}
}
