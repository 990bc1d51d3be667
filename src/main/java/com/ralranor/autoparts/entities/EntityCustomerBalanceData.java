/*
 * Holder for the transaction-history response. It has result and message plus a list of entries,
 * each with id, time, name, type code and amount, all read through getters.
 */
package com.ralranor.autoparts.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 交易明细（queryCustomerBalanceList.do）
 */
public class EntityCustomerBalanceData implements Serializable {

	private String message;
	private int result;
	private List<HistoryData> reData;

	public List<HistoryData> getReData() {
		return reData;
	}

	public static class HistoryData implements Serializable {
		private String id;
		/** 交易时间 */
		private String created;
		/** 交易名称 */
		private String hisName;
		/** 0 充值，1 转账，2 申报成功（收入） */
		private int isRecharge;
		/** 金额（元） */
		private double amount;

		public String getId() {
			return id;
		}

		public String getCreated() {
			return created;
		}

		public String getHisName() {
			return hisName;
		}

		/**
		 * Callers compare this with the codes 0, 1 and 2 documented on the field.
		 */
		public int getIsRecharge() {
			return isRecharge;
		}

		public double getAmount() {
			return amount;
		}
	}
}
