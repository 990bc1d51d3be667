/*
 * Read-only comment record. Every field, ids included, is a String, and only getters are declared,
 * none of them for busiId.
 */
package de.greenrobot.daoexample;

import java.io.Serializable;

/**
 * 商户的客户点评（getBusiCommentList.do 返回的每一条），离线时从本地库按 busiId 读出
 */
public class tb_busi_commentList implements Serializable {

	private String id;
	private String busiId;
	private String commentId;
	private String orderId;
	private String commentPerson;
	private String commentContent;
	private String commentTime;
	private String replyContent;

	public String getId() {
		return id;
	}

	public String getCommentId() {
		return commentId;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getCommentPerson() {
		return commentPerson;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public String getCommentTime() {
		return commentTime;
	}

	/**
	 * Returns null when the field was never filled.
	 */
	public String getReplyContent() {
		return replyContent;
	}
}
