/*
 * Holds a Serializable response with a list of CustomerComment rows. Each row carries a comment
 * and its reply (text, time, user name and business name), order, business and comment ids, a
 * comment type, and two monthly counts. Reply fields read as "" when no reply was set, because
 * each String getter except getId replaces null with "" and stores it.
 */
package com.ralranor.autoparts.mine.model;

import java.io.Serializable;
import java.util.List;

public class CustomerCommentData implements Serializable {
	public int result;
	public String message;
	public List<CustomerComment> reData;

	/**
	 * As a non-static inner class, each comment holds a hidden reference to its enclosing
	 * CustomerCommentData, so serializing a comment also serializes that outer object, which
	 * therefore also implements Serializable.
	 */
	public class CustomerComment implements Serializable {
		private String id;

		/**
		 * Unlike the other String getters, getId has no null check and can return null.
		 */
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		// 商家名称
		private String busiName;
		// 评论内容
		private String commentContent;
		// 评论时间
		private String commentTime;
		// 评论回复的用户名称
		private String userName;
		// 回复内容
		private String replyContent;
		// 回复时间
		private String replyTime;
		// 订单Id
		private int orderId;
		// 商家Id
		private int busiId;
		// 客户评论Id
		private int commentId;
		// 评论类型:0好评，1中评，2差评
		private int commentType;
		// 当前用户所在信息站最近一个月的好评数
		private int now;
		// 当前用户所在信息站上个月的好评数
		private int yesterday;

		public void setBusiName(String busiName) {
			this.busiName = busiName;
		}

		public void setCommentContent(String commentContent) {
			this.commentContent = commentContent;
		}

		public void setCommentTime(String commentTime) {
			this.commentTime = commentTime;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public void setReplyContent(String replyContent) {
			this.replyContent = replyContent;
		}

		public void setReplyTime(String replyTime) {
			this.replyTime = replyTime;
		}

		public void setOrderId(int orderId) {
			this.orderId = orderId;
		}

		public void setBusiId(int busiId) {
			this.busiId = busiId;
		}

		public void setCommentId(int commentId) {
			this.commentId = commentId;
		}

		public void setCommentType(int commentType) {
			this.commentType = commentType;
		}

		public void setNow(int now) {
			this.now = now;
		}

		public void setYesterday(int yesterday) {
			this.yesterday = yesterday;
		}

		public String getBusiName() {
			if (busiName == null) {
				busiName = "";
			}
			return busiName;
		}

		public String getCommentContent() {
			if (commentContent == null) {
				commentContent = "";
			}
			return commentContent;
		}

		public String getCommentTime() {
			if (commentTime == null) {
				commentTime = "";
			}
			return commentTime;
		}

		public String getUserName() {
			if (userName == null) {
				userName = "";
			}
			return userName;
		}

		public String getReplyContent() {
			if (replyContent == null) {
				replyContent = "";
			}
			return replyContent;
		}

		public String getReplyTime() {
			if (replyTime == null) {
				replyTime = "";
			}
			return replyTime;
		}

		public int getOrderId() {
			return orderId;
		}

		public int getBusiId() {
			return busiId;
		}

		public int getCommentId() {
			return commentId;
		}

		/**
		 * Values outside 0, 1 and 2 are stored and returned unchanged, because nothing here checks
		 * the range.
		 */
		public int getCommentType() {
			return commentType;
		}

		public int getNow() {
			return now;
		}

		public int getYesterday() {
			return yesterday;
		}

	}

}
