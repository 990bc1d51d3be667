/*
 * Serializable holder for the business-activity response: message, result and a list of
 * activities, each exposing only its amount. BusiActivity is Serializable too, so the nested list
 * can go into an intent.
 */
package com.ralranor.autoparts.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 商家活动（queryBusiActivity.do）：返现金额为 5 元、10 元的活动，整个对象作为 intent 参数传给申报页
 */
public class EntityBusiActivity implements Serializable {

	private String message;
	private String result;
	private List<BusiActivity> reData;

	public String getMessage() {
		return message;
	}

	public List<BusiActivity> getReData() {
		return reData;
	}

	public static class BusiActivity implements Serializable {
		/** 返现金额（元），如 "5"、"10" */
		private String amount;

		public String getAmount() {
			return amount;
		}
	}
}
